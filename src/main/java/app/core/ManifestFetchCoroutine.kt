/*
 * Fetches the recognition model manifest, clears the downloading state and updates the screen from
 * the Result. On success it stores the manifest, shows its size and a message that depends on
 * whether a model is installed, and enables the start button. On failure it shows an error and
 * relabels the button as retry.
 */
package app.core

import android.view.View
import com.zalvorio.cam.R
import com.zalvorio.cam.RecognitionModelDownloadActivity
import com.zalvorio.cam.recognition.OfflineRecognitionPaths
import com.zalvorio.cam.recognition.RecognitionModelHelper
import java.util.Locale

// Loads the model manifest, then shows its download size or a retry state
internal suspend fun RecognitionModelDownloadActivity.ManifestFetchCoroutine() {
    val result = RecognitionModelHelper.fetchManifest(this)
    setDownloading(false)
    if (result.isSuccess) {
        val manifest = result.getOrThrow()
        this.manifest = manifest
        val b = binding
        val totalBytes = manifest.totalSizeBytes
        // Sizes use 1,048,576 bytes per MB: 52,428,800 bytes shows 50 MB, 1,572,864,000 bytes is
        // 1,500 MB and shows 1.5 GB, and a zero or negative total shows a dash.
        val mb = if (totalBytes <= 0L) "—" else {
            val v = totalBytes / 1048576.0
            if (v >= 1024) String.format(Locale.getDefault(), "%.1f GB", v / 1024)
            else String.format(Locale.getDefault(), "%.0f MB", v)
        }
        val sizeStr = getString(R.string.recognition_download_size_fmt, mb)
        b.sizeText.setText(sizeStr)

        val fmt = if (OfflineRecognitionPaths.INSTANCE.isInstalled(this)) {
            getString(R.string.recognition_download_update_message)
        } else {
            getString(R.string.recognition_download_message)
        }
        binding.messageText.setText(fmt)

        binding.primaryButton.setEnabled(true)
        val job = getString(R.string.recognition_download_start)
        binding.primaryButton.setText(job)

        binding.errorText.setVisibility(View.GONE)
    }
    if (result.exceptionOrNull() == null) {
        return
    }
    val fallback = getString(R.string.recognition_download_manifest_error)
    showError(fallback)
    val borrowed = getString(R.string.recognition_download_retry)
    binding.primaryButton.setText(borrowed)
}
