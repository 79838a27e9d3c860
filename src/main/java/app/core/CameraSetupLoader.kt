/*
 * Sets up the camera screen in one of three modes after loading the project record: an extra photo
 * for an existing tree, a photo attached to a parent record, or a new capture in the sequence. The
 * first two modes read the tree number from intent extras and hide the sequence controls. The last
 * mode assigns a number itself and refreshes the button state in a separate coroutine.
 */
package app.core

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import kotlinx.coroutines.launch

suspend fun loadCameraSetup(activity: CameraActivity, projectId: String?) {
    val app = activity.application as ZalvorioApp
    // projectId must be non-null here, because a null id throws before any UI change is made.
    activity.projectEntity = app.database.projectDao().getById(projectId!!)

    when {
        // isAdditionalPhoto is checked first, so when a parent record is also set this branch wins
        // and the zoom toggle is hidden as well.
        activity.isAdditionalPhoto -> {
            // The text extra wins; otherwise the integer photo number is used with 1 as its
            // default, so an intent with neither extra shows "1".
            val num = activity.intent.getStringExtra("tree_number_text")
                ?: activity.intent.getIntExtra("photo_number", 1).toString()
            activity.setTreeNumberText(num)
            activity.binding.sequencePanel.visibility = View.GONE
            activity.binding.skipPhotoButton.visibility = View.GONE
            activity.binding.projectActionsBar.visibility = View.GONE
            activity.binding.zoomToggleButton.visibility = View.GONE
            activity.title = if (activity.intent.getBooleanExtra("primary_photo_capture", false))
                activity.getString(R.string.add_photo)
            else
                activity.getString(R.string.add_extra_photo)
        }

        activity.parentRecordId != null -> {
            val num = activity.intent.getStringExtra("tree_number_text")
                ?: activity.intent.getIntExtra("photo_number", 1).toString()
            activity.setTreeNumberText(num)
            activity.binding.sequencePanel.visibility = View.GONE
            activity.binding.skipPhotoButton.visibility = View.GONE
            activity.binding.projectActionsBar.visibility = View.GONE
            activity.title = activity.getString(R.string.add_photo)
        }

        else -> {
            CameraActivity.assignTreeNumber(activity, projectId)
            activity.lifecycleScope.launch {
                UpdateButtonStateTask(activity, projectId).run()
            }
            activity.binding.skipPhotoButton.visibility = View.VISIBLE
        }
    }
}
