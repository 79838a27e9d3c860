/*
 * Builds the result of the camera screen: the captured photo's path, the activity's guide settings
 * and, when they can be computed, the guide grid geometry and capture location go into one Intent.
 * That Intent is returned to the caller as RESULT_OK, and the activity is then finished.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.zalvorio.cam.CameraActivity
import java.io.File
import shared.AppHelpers

class CameraResultCoroutine(
    private val composite: File,
    private val orientation: CameraActivity
) {
    suspend fun run(): Any {
        val receiver = orientation
        val it = composite

        val resultIntent = Intent().apply {
            putExtra("result_photo_path", it.absolutePath)
            putExtra("guide_vertical_x", receiver.guideVerticalX)
            putExtra("guide_base_y", receiver.guideBaseY)
            putExtra("measure_height_cm", receiver.measureHeightCm)
            // The four grid keys are added only when computeGuideGeometry returns non-null, so
            // whoever reads the result must treat them as optional.
            receiver.computeGuideGeometry()?.let { grid ->
                putExtra("grid_view_width", grid.viewWidth)
                putExtra("grid_view_height", grid.viewHeight)
                putExtra("grid_vertical_x_px", grid.verticalX)
                putExtra("grid_horizontal_y_px", grid.baseY)
            }
            // Location extras are best-effort; any failure is ignored
            runCatching {
                val location = AppHelpers.fetchLocation(receiver)
                if (location != null) {
                    putExtra("captured_latitude", location.latitude)
                    putExtra("captured_longitude", location.longitude)
                    // Accuracy is written as a Float and only when present, so latitude and
                    // longitude can arrive without it.
                    location.accuracy?.let { putExtra("captured_accuracy_meters", it.toFloat()) }
                }
            }
        }
        // setResult has to come before finish, or the caller would not receive this Intent.
        receiver.setResult(Activity.RESULT_OK, resultIntent)
        receiver.finish()
        return Unit
    }
}
