/*
 * Downloads all recognition models for a manifest on the IO dispatcher and reports progress as it
 * goes. Back on the caller's context, it either closes the screen with RESULT_OK or re-enables the
 * buttons, offers a retry and shows the error.
 */
package app.core

import android.app.Activity
import com.zalvorio.cam.R
import com.zalvorio.cam.RecognitionModelDownloadActivity
import com.zalvorio.cam.recognition.RecognitionModelHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadModels(
    activity: RecognitionModelDownloadActivity,
    manifest: RecognitionModelHelper.Manifest
) : Result<Any?> {
    val progress = UpdateProgressTask(activity, 7)
    return RecognitionModelHelper.downloadAll(activity, manifest, progress)
}

internal suspend fun RecognitionModelDownloadActivity.downloadModelAndReport(manifest: RecognitionModelHelper.Manifest) {
    val result = withContext(Dispatchers.IO) {
        downloadModels(this@downloadModelAndReport, manifest)
    }
    // isDownloading is cleared on both success and failure.
    isDownloading = false
    val error = result.exceptionOrNull()
    if (error == null) {
        setResult(Activity.RESULT_OK)
        finish()
    } else {
        binding.primaryButton.isEnabled = true
        binding.primaryButton.text = getString(R.string.recognition_download_retry)
        binding.cancelButton.isEnabled = true
        // The message uses localizedMessage, or toString() when that is null.
        showError(getString(R.string.recognition_download_error_fmt, error.localizedMessage ?: error.toString()))
    }
}
