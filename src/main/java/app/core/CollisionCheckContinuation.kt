/*
 * Checks a parsed page range against the current project's tree records before a tree form is
 * opened from the camera screen. If any pages in the range are already taken, a long toast lists
 * them and nothing else happens. Otherwise the range start and label are stored on the activity.
 * Then either location permission is requested or the camera tree form is launched in the
 * activity's lifecycle scope.
 */
package app.core

import android.Manifest
import android.widget.Toast
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CollisionCheckContinuation(private val activity: CameraActivity, private val range: ParsedRange) {
    suspend fun invoke() {
        // With no project on the activity there is nothing to check, so the method returns
        // silently.
        val project = activity.projectEntity ?: return
        val app = activity.application as ZalvorioApp
        val trees = app.database.treeRecordDao().getByProject(project.id)
        val start = range.start
        val collisions = PageRanges.selectPages(trees, start, range.end, null)
        
        if (collisions.isNotEmpty()) {
            Toast.makeText(
                activity,
                activity.getString(R.string.range_collision_message, range.label, collisions.joinToString(", ")),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        
        // These are set before the permission branch, so both branches leave them on the activity.
        activity.pendingNumber = start
        activity.lastValidatedText = range.label
        
        // Either fine or coarse location permission counts as enough to skip the request.
        val hasLoc = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            activity, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        
        if (!hasLoc) {
            // Both permissions are requested under request code 0, and the form is not launched on
            // this path.
            ActivityCompat.requestPermissions(activity, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 0)
        } else {
            // The project is read from the activity again here; launching stops if it has become
            // null.
            val proj = activity.projectEntity
            if (proj != null) {
                activity.lifecycleScope.launch {
                    launchCameraTreeForm(activity, proj)
                }
            }
        }
    }
}
