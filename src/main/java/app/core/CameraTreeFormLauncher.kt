/*
 * Opens the tree form for the current project. It passes the pending photo number, the typed tree
 * number and, when a location fix is available, its coordinates and accuracy.
 */
package app.core

import android.content.Intent
import shared.AppHelpers
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.TreeFormActivity
import com.zalvorio.cam.data.ProjectEntity

suspend fun launchCameraTreeForm(activity: CameraActivity, entity: ProjectEntity) {
    val location = AppHelpers.fetchLocation(activity)
    val intent = Intent(activity, TreeFormActivity::class.java).apply {
        putExtra("project_id", entity.id)
        putExtra("photo_number", activity.pendingNumber)
        val treeNumberText = activity.binding.sequenceNumberInput.text.toString()
        putExtra(
            "tree_number_text",
            if (treeNumberText.isBlank()) activity.pendingNumber.toString() else treeNumberText
        )
        if (location != null) {
            putExtra("captured_latitude", location.latitude)
            putExtra("captured_longitude", location.longitude)
            // Accuracy is optional and is sent as a Float only when present.
            location.accuracy?.let { putExtra("captured_accuracy_meters", it.toFloat()) }
        }
    }
    activity.startActivity(intent)
}
