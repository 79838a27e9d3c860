package app.core

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import kotlinx.coroutines.launch

/**
 * Does nothing when no project is open.
 */
internal suspend fun checkRangeCollision(activity: CameraActivity, treeRange: PageRange) {
  val project = activity.project ?: return
  val database = (activity.application as ZalvorioApp).database
  val allRecords = database.treeRecordDao().getByProject(project.id)
  // Any existing page inside the requested range counts as a collision.
  val collisions = PageRanges.selectPages(allRecords, treeRange.start, treeRange.end, null)
  if (collisions.isNotEmpty()) {
    // If findCollision returns null, nothing is applied and the label stays as it was.
    val collision = CameraActivity.findCollision(activity, treeRange.end, PageRanges.collectPages(allRecords, null))
    if (collision != null) {
      Toast.makeText(activity, activity.getString(R.string.range_collision_message, treeRange.label, collisions.joinToString(", ")), Toast.LENGTH_LONG).show()
      activity.setLabel(collision.toString())
      activity.project?.let { p ->
        activity.lifecycleScope.launch {
          // The substitute single-page range is applied with updateDatabase = false, unlike the
          // requested range.
          SequenceApplier(activity, p, PageRange(collision.toString(), collision, collision), updateDatabase = false).applyPageRange()
        }
        return
      } ?: return
    }
    return
  }
  activity.setLabel(treeRange.label)
  activity.project?.let { p ->
    activity.lifecycleScope.launch {
      SequenceApplier(activity, p, treeRange, updateDatabase = true).applyPageRange()
    }
  }
}
