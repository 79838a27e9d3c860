/*
 * Hands a captured photo to the tree form. It fetches a location fix and opens TreeFormActivity
 * with the project, photo paths, number and any coordinates as extras. It then toasts the fix
 * accuracy, clears the camera's pending photo state and returns to the camera.
 */
package app.core

import android.content.Intent
import shared.AppHelpers
import android.widget.Toast
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity
import com.zalvorio.cam.data.ProjectEntity
import app.FormUtils
import java.io.File

internal suspend fun launchTreeForm(activity: CameraActivity, project: ProjectEntity, photoFile: File, extraPhotos: List<String>) {
  val location = AppHelpers.fetchLocation(activity)
  val intent = Intent(activity, TreeFormActivity::class.java).apply {
    putExtra("project_id", project.id)
    putExtra("photo_path", photoFile.absolutePath)
    putExtra("photo_number", activity.pendingNumber)
    val text = activity.binding.sequenceNumberInput.text.toString()
    // A blank sequence field falls back to the pending number, so the form always receives a tree
    // number text.
    putExtra("tree_number_text", if (text.isBlank()) activity.pendingNumber.toString() else text)
    // Extra paths travel as one string joined by '|', and the key is left out when there are none.
    if (extraPhotos.isNotEmpty()) putExtra("extra_photo_paths", extraPhotos.joinToString("|"))
    if (location != null) {
      putExtra("captured_latitude", location.latitude)
      putExtra("captured_longitude", location.longitude)
      location.accuracy?.let { accuracyMeters -> putExtra("captured_accuracy_meters", accuracyMeters) }
    }
  }
  activity.startActivity(intent)
  if (location != null) {
    // The accuracy toast appears only for a finite value above zero, while the raw accuracy is
    // sent in the intent whenever present.
    location.accuracy?.takeIf { it.isFinite() && it > 0f }?.let { accuracyMeters ->
      val formattedAccuracy = "\u00b1" + FormUtils.formatMeters(accuracyMeters) + " \u10db"
      Toast.makeText(activity, activity.getString(R.string.photo_location_accuracy_toast, formattedAccuracy), Toast.LENGTH_SHORT).show()
    }
  }
  // This reset runs after startActivity, so the next capture starts with no primary or extra
  // photos.
  activity.primaryPhoto = null
  activity.extraPhotoPaths.clear()
  activity.hasExtraPhotos = false
  activity.returnToCamera()
}
