/*
 * Runs recognition away from the main thread, then updates the activity's views. It hides the
 * progress indicator and enables the recognize button only when photos exist. It then shows either
 * a result list or an error message, chosen by matching the exception's text.
 */
package app.core

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvorio.cam.PlantRecognitionActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.recognition.RecognitionManager
import com.zalvorio.cam.recognition.RecognitionResultAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlantRecognitionActivity.loadRecognitionResults() {
    val recognition = withContext(Dispatchers.Default) {
        // runCatching turns any thrown Throwable into a failed Result, so the view updates below
        // run in both cases.
        runCatching { loadRecognition() }
    }

    val binding = this.binding
    binding.progress.visibility = View.GONE
    binding.btnRecognize.isEnabled = photos.isNotEmpty()

    recognition.onSuccess {
        binding.resultsPanel.visibility = View.VISIBLE
        binding.resultsList.layoutManager = LinearLayoutManager(this)
        binding.resultsList.adapter = RecognitionResultAdapter(it, lifecycleScope, onPick = ::onSaveTreeRecord)
        // Posted so the scroll runs after layout, when resultsPanel.top reflects the newly visible
        // panel.
        binding.contentScroll.post { binding.contentScroll.smoothScrollTo(0, binding.resultsPanel.top) }
    }.onFailure { error ->
        val message = when (error.message) {
            RecognitionManager.RecognizeError.ModelLoad.INSTANCE.georgianMessage -> getString(R.string.recognition_err_model)
            RecognitionManager.RecognizeError.TaxonomyLoad.INSTANCE.georgianMessage -> getString(R.string.recognition_err_taxonomy)
            RecognitionManager.RecognizeError.PhotoProcess.INSTANCE.georgianMessage -> getString(R.string.recognition_err_photo)
            RecognitionManager.RecognizeError.NoResults.INSTANCE.georgianMessage -> getString(R.string.recognition_err_species)
            else -> getString(R.string.recognition_err_species)
        }
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
