package app.core

import com.zalvorio.cam.RecognitionModelDownloadActivity
import com.zalvorio.cam.recognition.RecognitionModelHelper

/** Shows the model download's progress on the download screen; the download reports from its IO thread. */
class UpdateProgressTask(
    private val activity: RecognitionModelDownloadActivity,
    private val kind: Int
) : (RecognitionModelHelper.DownloadProgress) -> Unit {
    override fun invoke(progress: RecognitionModelHelper.DownloadProgress) {
        activity.runOnUiThread {
            activity.binding.progressBar.progress = (progress.fraction * 100).toInt()
            activity.binding.progressLabel.text = progress.label
        }
    }
}
