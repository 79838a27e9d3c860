package app.core

import android.content.Intent
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.TreeFormActivity
import com.zalvorio.cam.data.ProjectEntity

suspend fun launchCameraTreeForm(activity: CameraActivity, entity: ProjectEntity) {
    val location = TreeUtils.fetchLastLocation(activity)
    val intent = Intent(activity, TreeFormActivity::class.java).apply {
        putExtra("project_id", entity.id)
        putExtra("photo_number", activity.photoNumber)
        val treeNumberText = activity.treeNumberText
        // A blank tree number falls back to the photo number, so the form always receives some
        // text.
        putExtra(
            "tree_number_text",
            if (treeNumberText.isBlank()) activity.photoNumber.toString() else treeNumberText
        )
        // Coordinates are sent only when a location is known, and accuracy only when the fix
        // reports it.
        if (location != null) {
            putExtra("captured_latitude", location.latitude)
            putExtra("captured_longitude", location.longitude)
            location.accuracyMeters?.let { putExtra("captured_accuracy_meters", it.toFloat()) }
        }
    }
    activity.startActivity(intent)
}
