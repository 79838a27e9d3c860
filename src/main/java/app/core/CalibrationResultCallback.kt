/*
 * Receives the results of the calibration screen's two launchers, told apart by index, and passes
 * an image file with optional grid settings to the activity. The result arrives as Any: a Uri from
 * the picker or an ActivityResult from the camera. Both paths set activity.calibration before
 * calling loadImage.
 */
package app.core

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.zalvorio.cam.PhotoCalibrationActivity
import com.zalvorio.cam.R
import java.io.File

/**
 * Index 0, the camera: its photo opens in the editor at the camera's grid when it sent one. Index
 * 1, the gallery: the picked image is copied into the cache and opens at the default grid.
 */
class CalibrationResultCallback(private val activity: PhotoCalibrationActivity, private val index: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (index == 1) {
            // A null Uri, as when nothing is picked, returns with nothing changed.
            val uri = result as Uri? ?: return
            val file = File(activity.cacheDir, "calibration_pick.jpg")
            val copied = runCatching {
                // Each pick overwrites the same cache file, and a null stream fails the !! and
                // counts as a load failure.
                activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }
            if (copied.isFailure) {
                Toast.makeText(activity, R.string.calibration_load_error, Toast.LENGTH_SHORT).show()
                return
            }
            activity.calibration = null
            activity.loadImage(file)
            return
        }
        val data = (result as ActivityResult).data
        val path = data?.getStringExtra("result_photo_path")
        if (result.resultCode != Activity.RESULT_OK || path == null) return
        val width = data.getIntExtra("grid_view_width", 0)
        val height = data.getIntExtra("grid_view_height", 0)
        val x = data.getFloatExtra("grid_vertical_x_px", Float.NaN)
        val y = data.getFloatExtra("grid_horizontal_y_px", Float.NaN)
        // The grid is kept only when both sizes are positive and neither position is the NaN
        // default; for example, width 1080 with height 0 gives null.
        activity.calibration = if (width > 0 && height > 0 && !x.isNaN() && !y.isNaN()) GridSettings(width, height, x, y) else null
        activity.loadImage(File(path))
    }
}
