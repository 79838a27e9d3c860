/*
 * Checks a requested tree-number range against the project's stored records before the camera
 * applies it. Without overlap, the range label is shown and applied with a toast. With overlap,
 * the colliding pages are toasted and the next free number is applied without a toast instead.
 * Both paths apply the range in a new lifecycle coroutine, so this function returns before that
 * finishes.
 */
package app.core

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import kotlinx.coroutines.launch

internal suspend fun checkRangeCollision(activity: CameraActivity, treeRange: ParsedRange) {
  val project = activity.projectEntity ?: return
  val database = (activity.application as ZalvorioApp).database
  val allRecords = database.treeRecordDao().getByProject(project.id)
  val collisions = PageRanges.selectPages(allRecords, treeRange.start, treeRange.end, null)
  if (collisions.isNotEmpty()) {
    val collision = CameraActivity.nextFreeTreeNumber(activity, treeRange.end, PageRanges.collectPages(allRecords, null))
    if (collision != null) {
      Toast.makeText(activity, activity.getString(R.string.range_collision_message, treeRange.label, collisions.joinToString(", ")), Toast.LENGTH_LONG).show()
      activity.setTreeNumberText(collision.toString())
      activity.projectEntity?.let { p ->
        activity.lifecycleScope.launch {
          SequenceApplier(activity, p, ParsedRange(collision.toString(), collision, collision), showToast = false).apply()
        }
        return
      } ?: return
    }
    // If no free number is found, nothing is shown or applied.
    return
  }
  activity.setTreeNumberText(treeRange.label)
  activity.projectEntity?.let { p ->
    activity.lifecycleScope.launch {
      SequenceApplier(activity, p, treeRange, showToast = true).apply()
    }
  }
}
