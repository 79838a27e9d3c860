package app.core

import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp

/**
 * Enables the button and makes it fully opaque only when the project has a last record.
 */
class UpdateButtonStateTask(
    private val activity: CameraActivity,
    private val projectId: String
) {
    suspend fun run() {
        val application = activity.application as ZalvorioApp
        val dao = application.database.treeRecordDao()
        // The view updates below run after this call, so run must resume on the main thread.
        val last = dao.getLastForProject(projectId)
        val enabled = last != null
        val binding = activity.binding
        binding.editLastRecordButton.isEnabled = enabled
        // 0.45 alpha dims the button while it is disabled.
        activity.binding.editLastRecordButton.alpha = if (enabled) 1.0f else 0.45f
    }
}
