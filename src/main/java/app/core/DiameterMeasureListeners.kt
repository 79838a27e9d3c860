package app.core

import android.app.Activity
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.PhotoDiameterMeasureActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.TrunkDetectionCoroutine
import java.io.File
import kotlinx.coroutines.launch

/**
 * Kind 0: the editor's markers moved, so the live diameter follows. Kind 1: the user moved them by
 * hand, which freezes the guide so that a detection still running leaves them alone.
 */
class MarkerChangeListener(private val activity: PhotoDiameterMeasureActivity, private val kind: Int) : ProjectCallback {
    override fun invoke(): Any {
        if (kind == 0) activity.updateLiveDiameter() else activity.guideFrozen = true
        return Unit
    }
}

/**
 * Kind 0: a profile picked in the dropdown becomes the active one; without a photo yet the camera
 * opens, otherwise the photo is measured again at its scale. Kind 1: the bars fade out while a
 * marker is dragged and come back a second after it is let go.
 */
class ActivityEventListener(private val activity: PhotoDiameterMeasureActivity, private val kind: Int) : UnaryFunction {
    override fun invoke(obj: Any?): Any {
        if (kind == 1) {
            activity.secondaryJob?.cancel()
            if (obj == true) activity.setControlsVisible(false, true)
            else activity.secondaryJob = activity.lifecycleScope.launch { activity.showControlsAfterDelay(this) }
            return Unit
        }
        CalibrationProfiles.setActiveProfileId(activity, (obj as CalibrationProfile).id)
        activity.checkProfileChanged()
        if (activity.binding.measureEditor.bitmap == null) {
            activity.launchCamera()
        } else {
            activity.updateCalibration()
            PhotoDiameterMeasureActivity.refreshCalibrationView(activity)
            activity.updateLiveDiameter()
        }
        return Unit
    }
}

/** Confirms leaving the measurement: the diameters not yet returned are dropped. */
class CancelConfirmListener(private val activity: PhotoDiameterMeasureActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = activity.cancelMeasurement()
}

/** Hands the profile at the clicked position of the list the labels were built from. */
class ProfileItemClickListener(private val profiles: List<*>, private val onPick: UnaryFunction, private val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        profiles.getOrNull(position)?.let { onPick.invoke(it) }
    }
}

/** The value held back at the pending limit is queued once confirmed, and the camera opens again. */
class MaxPendingConfirmListener(private val activity: PhotoDiameterMeasureActivity, private val payload: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val nextJob = payload
        // The job is queued first, then any capture job still held is cancelled before the
        // camera is launched.
        activity.pendingDiameters.add(nextJob)
        activity.isCapturing = true
        activity.updatePendingLabel()
        activity.pendingJob?.cancel()
        activity.launchCamera()
    }
}

/**
 * Kind 0, the camera: its photo opens in the editor, upright, at the grid it was taken with, and
 * trunk detection starts on it; a cancelled capture ends the measurement when no photo is open.
 * Kind 1, back from the calibration screen: a photo is measured again, or the camera opens once a
 * profile is active.
 */
class MeasureResultListener(private val activity: PhotoDiameterMeasureActivity, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        val data = (result as ActivityResult).data
        val editor = activity.binding.measureEditor
        if (kind == 1) {
            activity.setupProfileDropdown()
            activity.checkProfileChanged()
            if (editor.bitmap != null) activity.updateLiveDiameter()
            else if (CalibrationProfiles.getActiveProfile(activity) != null) activity.launchCamera()
            return
        }
        val path = data?.getStringExtra("result_photo_path")
        if (result.resultCode != Activity.RESULT_OK || path == null) {
            if (editor.bitmap == null) activity.cancelMeasurement()
            return
        }
        val decoded = BitmapFactory.decodeFile(path)
        if (decoded == null) {
            Toast.makeText(activity, R.string.calibration_load_error, Toast.LENGTH_SHORT).show()
            return
        }
        val orientation = runCatching { ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) }.getOrDefault(1)
        val bitmap = PhotoDiameterMeasureActivity.applyExifOrientation(orientation, decoded)
        activity.deletePhotoFile()
        activity.photoFile = File(path)
        activity.readGridConfig(data)
        activity.isCapturing = false
        activity.guideFrozen = false
        editor.setBitmap(bitmap)
        activity.showMeasureContent()
        activity.updateCalibration()
        PhotoDiameterMeasureActivity.refreshCalibrationView(activity)
        activity.updateLiveDiameter()
        val requestId = ++activity.resultCount
        activity.pendingJob?.cancel()
        activity.pendingJob = activity.lifecycleScope.launch { TrunkDetectionCoroutine(requestId, activity, bitmap).detect(this) }
    }
}
