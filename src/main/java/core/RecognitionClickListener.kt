package core

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.loadRecognitionResults
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.PlantRecognitionActivity
import kotlinx.coroutines.launch

/** The recognition screen's buttons: 0 recognize, 1 back, 2 take a photo, 3 pick one from the gallery. */
class RecognitionClickListener(private val activity: PlantRecognitionActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The progress shows while the photos are scored; the loader hides it on both outcomes.
                activity.resetResults()
                activity.binding.progress.visibility = View.VISIBLE
                activity.binding.btnRecognize.isEnabled = false
                activity.lifecycleScope.launch { activity.loadRecognitionResults() }
            }
            1 -> activity.finish()
            // The camera's recognition mode returns the photo's path.
            2 -> activity.captureLauncher.launch(Intent(activity, CameraActivity::class.java).putExtra("recognition_photo", true))
            else -> activity.galleryLauncher.launch("image/*")
        }
    }
}
