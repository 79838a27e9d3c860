/*
 * Makes sure the offline recognition model is on the device. If it is installed and no download is
 * needed, the screen returns RESULT_OK and closes at once. Otherwise it checks for internet and
 * fetches the model manifest through ManifestFetchCoroutine. Once manifest holds a value, the next
 * start call downloads the model with it. setDownloading and showError are the UI hooks for that
 * flow, and isDownloading marks that a download has begun.
 */
package com.zalvorio.cam

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.core.AppUtils
import app.core.applyEdgeToEdge
import app.core.ManifestFetchCoroutine
import app.core.downloadModelAndReport
import app.applySystemBarPadding
import com.zalvorio.cam.databinding.ActivityRecognitionModelDownloadBinding
import com.zalvorio.cam.recognition.OfflineRecognitionPaths
import com.zalvorio.cam.recognition.RecognitionModelHelper
import kotlinx.coroutines.launch

class RecognitionModelDownloadActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityRecognitionModelDownloadBinding

    /**
     * Null until the manifest is fetched; once it is set, startDownloadIfOnline downloads instead
     * of fetching.
     */
    internal var manifest: RecognitionModelHelper.Manifest? = null

    @JvmField internal var isDownloading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecognitionModelDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyEdgeToEdge()
        binding.root.applySystemBarPadding()

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.navigationIcon = getDrawable(R.drawable.abc_ic_ab_back_material)

        binding.cancelButton.setOnClickListener { finish() }
        binding.primaryButton.setOnClickListener { startDownloadIfOnline() }

        // Runs after the buttons are wired but before any network work, so an up-to-date install
        // never reaches the network.
        if (OfflineRecognitionPaths.INSTANCE.isInstalled(this) &&
            !RecognitionModelHelper.needsDownload(this)
        ) {
            setResult(RESULT_OK)
            finish()
            return
        }

        startDownloadIfOnline()
    }

    private fun startDownloadIfOnline() {
        // A missing connectivity service, no active network, or a network without the internet
        // capability all count as offline.
        val cm = getSystemService(CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
        val network = cm?.activeNetwork
        val caps = network?.let { cm?.getNetworkCapabilities(it) }
        val hasNetwork = caps?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        if (!hasNetwork) {
            showError(getString(R.string.recognition_download_needs_internet))
            return
        }
        // Once the manifest is loaded, the primary button starts the download itself.
        val loaded = manifest
        // Both buttons are disabled for the download, so neither can start a second run or close
        // the screen through the cancel button.
        if (loaded != null) {
            isDownloading = true
            binding.primaryButton.isEnabled = false
            binding.cancelButton.isEnabled = false
            AppUtils.getLifecycleScope(this).launch { downloadModelAndReport(loaded) }
            return
        }
        setDownloading(true)
        AppUtils.getLifecycleScope(this).launch {
            ManifestFetchCoroutine()
        }
    }

    /**
     * The parameter shadows the field, so only the button changes here: true disables it with the
     * loading-manifest label, and false re-enables it with the start label.
     */
    internal fun setDownloading(isDownloading: Boolean) {
        binding.primaryButton.isEnabled = !isDownloading
        val labelRes = if (isDownloading) {
            R.string.recognition_download_loading_manifest
        } else {
            R.string.recognition_download_start
        }
        binding.primaryButton.text = getString(labelRes)
    }

    /**
     * Only shows the message; this method never hides it again.
     */
    internal fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

}
