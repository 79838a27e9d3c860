package app.core

import com.zalvorio.cam.R
import com.zalvorio.cam.RecognitionModelDownloadActivity
import com.zalvorio.cam.recognition.RecognitionModelHelper
import kotlin.math.roundToInt

/**
 * The model download's progress callback (SwitchCallback kind 7 with DispatchRunnable kind 1, which
 * stay left out with the CameraX internals they share a class with): posted to the main thread, the
 * fraction 0..1 shows as a percentage, e.g. 0.456 gives 46.
 */
class UpdateProgressTask(
    private val activity: RecognitionModelDownloadActivity,
    private val kind: Int
) : (RecognitionModelHelper.DownloadProgress) -> Unit {
    override fun invoke(progress: RecognitionModelHelper.DownloadProgress) {
        activity.runOnUiThread {
            val percent = (progress.fraction * 100.0f).roundToInt()
            activity.binding.progressBar.progress = percent
            activity.binding.progressLabel.text =
                activity.getString(R.string.recognition_download_progress_fmt, percent, progress.label)
        }
    }
}
