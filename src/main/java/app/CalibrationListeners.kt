package app

import android.content.DialogInterface
import android.text.Editable
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.core.AlertDialogBuilder
import app.core.CalibrationProfile
import app.core.CalibrationProfiles
import app.core.CoroutineAction
import app.core.ProjectCallback
import app.core.TextWatcherAdapter
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.PhotoCalibrationActivity
import com.zalvorio.cam.R
import java.util.UUID

/**
 * The calibration screen's buttons: 4 back, 5 add profile, 6 take photo, 7 gallery, 0 cancel the
 * photo source, 1 save, 2 retake, 3 cancel the editor.
 */
class ActionClickListener(private val activity: PhotoCalibrationActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            // Back leaves the editor and the photo source for the list; from the list it closes.
            4 -> if (activity.binding.profilesPanel.visibility == View.VISIBLE) activity.finish() else activity.resetState()
            5 -> activity.showProfileDialog(null, null, null, NewProfileAction(activity))
            6 -> activity.takePictureLauncher.launch(Intent(activity, CameraActivity::class.java).putExtra("calibration_photo", true))
            7 -> activity.pickImageLauncher.launch("image/*")
            1 -> saveCalibration()
            2 -> activity.clearImage()
            else -> activity.resetState()
        }
    }

    /**
     * The marked span and the known distance give the profile its scale, taken on this photo and
     * device; the profile keeps its name and camera distance and becomes the active one.
     */
    private fun saveCalibration() {
        val binding = activity.binding
        val span = binding.calibrationEditor.getHorizontalSpan()
        val bitmap = activity.bitmap
        if (span == null || span <= 0f || bitmap == null) {
            Toast.makeText(activity, R.string.calibration_mark_both_points, Toast.LENGTH_SHORT).show()
            return
        }
        val known = binding.knownDistanceInput.text?.toString()?.toFloatOrNull()
        if (known == null || known <= 0f) {
            binding.knownDistanceInput.error = activity.getString(R.string.calibration_enter_distance_hint)
            return
        }
        val profile = activity.profileName?.let { CalibrationProfiles.findProfile(activity, it) } ?: return
        CalibrationProfiles.saveProfile(activity, CalibrationProfile.copy(profile, null, null, known, span, known / span, span / known,
            bitmap.width, bitmap.height, CalibrationProfiles.deviceModel(), System.currentTimeMillis(), 6))
        CalibrationProfiles.setActiveProfileId(activity, profile.id)
        activity.resetState()
    }
}

/** A profile row's buttons: 0 select, 1 recalibrate, 2 edit, 3 delete. */
class ProfileActionListener(private val activity: PhotoCalibrationActivity, private val profile: CalibrationProfile, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                CalibrationProfiles.setActiveProfileId(activity, profile.id)
                activity.refreshProfiles()
            }
            1 -> activity.loadProfile(profile.id)
            2 -> activity.showProfileDialog(profile.name, profile.distanceMeters?.toString(), profile.id, EditProfileAction(activity, profile))
            else -> AlertDialogBuilder(activity)
                .setTitle(profile.name)
                .setPositiveButton(android.R.string.ok, DeleteProfileListener(activity, profile))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }
}

/**
 * Creates a new calibration profile that sets only the name and distance. The other numbers start
 * at zero, the string field is empty, and both timestamps share one reading of the clock.
 */
class NewProfileAction(private val activity: PhotoCalibrationActivity) : CoroutineAction {
    override fun invoke(arg1: Any?, arg2: Any?): Any {
        val name = arg1 as String
        val widthCm = arg2 as Float?
        val now = System.currentTimeMillis()
        val id = UUID.randomUUID().toString()
        val profile = CalibrationProfile(id, name, widthCm, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, "", now, now)
        CalibrationProfiles.saveProfile(activity, profile)
        // The profile is saved before it is loaded, and the fresh id is the only way to reach it.
        activity.loadProfile(id)
        return Unit
    }
}

/** Renames a profile and sets its camera distance. */
class EditProfileAction(private val activity: PhotoCalibrationActivity, private val payload: CalibrationProfile) : CoroutineAction {
    override fun invoke(arg1: Any?, arg2: Any?): Any {
        val name = arg1 as String
        val distance = arg2 as Float?
        val profileById = CalibrationProfiles.findProfile(activity, payload.id)
        // If the profile is gone, nothing is saved, but the toast and refresh still run.
        if (profileById != null) {
            // The saved copy carries the new name and distance, stamped with the current time.
            CalibrationProfiles.saveProfile(activity, CalibrationProfile.copy(profileById, name, distance, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, null, System.currentTimeMillis(), 2041))
        }
        Toast.makeText(activity, R.string.calibration_profile_updated_toast, Toast.LENGTH_SHORT).show()
        activity.refreshProfiles()
        return Unit
    }
}

/** Deletes a profile once confirmed. */
class DeleteProfileListener(private val activity: PhotoCalibrationActivity, private val payload: CalibrationProfile) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val id = payload.id
        // Makes sure the default profile exists before the list is loaded, filtered and saved back.
        CalibrationProfiles.ensureDefaultProfile(activity)
        val profiles = CalibrationProfiles.loadStoredProfiles(activity).filterNot { (it as CalibrationProfile).id == id }
        CalibrationProfiles.writeProfiles(activity, profiles)

        val prefs = activity.getSharedPreferences("photo_calibration_prefs_v2", android.content.Context.MODE_PRIVATE)
        // The active selection is cleared only if it pointed at the removed profile, so any other
        // active profile stays selected.
        if (prefs.getString("active_profile_id", null) == id) {
            prefs.edit().remove("active_profile_id").apply()
        }
        activity.refreshProfiles()
    }
}

/** The profile form's confirm button: a name is needed; the distance may be left empty. */
class DialogConfirmListener(
    private val nameInput: EditText,
    private val activity: PhotoCalibrationActivity,
    private val distanceInput: EditText,
    private val action: CoroutineAction,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val name = nameInput.text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(activity, R.string.field_label_empty, Toast.LENGTH_SHORT).show()
            return
        }
        action.invoke(name, distanceInput.text.toString().trim().replace(',', '.').toFloatOrNull()?.takeIf { it > 0f })
    }
}

/** The known distance's Done key updates the result. */
class EditorActionListener(private val activity: PhotoCalibrationActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        activity.updateResultText()
        return false
    }
}

/** Leaving the known distance field updates the result. */
class FieldFocusListener(private val activity: PhotoCalibrationActivity, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) activity.updateResultText()
    }
}

/** Moved markers update the calibration's readouts. */
class MarkersChangedCallback(private val activity: PhotoCalibrationActivity) : ProjectCallback {
    override fun invoke(): Any {
        activity.updateResultText()
        return Unit
    }
}

/** The known distance updates the readouts as it is typed. */
class KnownDistanceWatcher(private val activity: PhotoCalibrationActivity) : TextWatcherAdapter(activity, 1) {
    override fun afterTextChanged(s: Editable?) = activity.updateResultText()
}
