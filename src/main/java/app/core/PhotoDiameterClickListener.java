/*
 * Click handler for the photo diameter screen, where actionId picks the action a button runs on
 * the activity. Measured diameters are kept as strings in pendingDiameters. The add action appends
 * the current result and relaunches the camera for another photo. The finish action joins the
 * pending values, plus the current result when not capturing, with "-" and returns them as the
 * activity result. Other actions cancel, retake, show instructions, open calibration, or snap both
 * markers to a stored y and recompute.
 */
package app.core;

import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.Toast;

import com.zalvorio.cam.CalibrationEditorView;
import com.zalvorio.cam.PhotoCalibrationActivity;
import com.zalvorio.cam.PhotoDiameterMeasureActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.databinding.ActivityPhotoDiameterMeasureBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.Job;

public final class PhotoDiameterClickListener implements View.OnClickListener {
    public final int actionId;
    public final PhotoDiameterMeasureActivity activity;

    public PhotoDiameterClickListener(PhotoDiameterMeasureActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PhotoDiameterMeasureActivity activity = this.activity;
        switch (this.actionId) {
            case 0: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.confirmCancel();
                return;
            }
            case 1: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.getClass();
                // When ensureLicensed returns false nothing is measured or added.
                if (!activity.ensureLicensed()) return;
                MeasureResult result = activity.buildDiameterResult();
                // A null result means no diameter could be built. The toast asks the user to pick
                // a calibration profile when none is active, and otherwise to mark both points.
                if (result == null) {
                    if (CalibrationProfiles.getActiveProfile(activity) == null) {
                        Toast.makeText(activity, activity.getString(R.string.calibration_profile_dropdown_hint), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.calibration_mark_both_points), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                String diameterStr = String.valueOf(result.diameter);
                ArrayList pending = activity.pendingDiameters;
                // With 10 or more values pending, the new one is not added here. The dialog's OK
                // button hands it to MaxPendingConfirmListener, and Cancel adds nothing.
                if (pending.size() >= 10) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.params.message = activity.getText(R.string.measure_max_pending_confirm);
                    builder.setPositiveButton(android.R.string.ok, new MaxPendingConfirmListener(activity, diameterStr));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                    return;
                }
                pending.add(diameterStr);
                // isCapturing is set after appending, so the finish action does not take the
                // on-screen result a second time.
                activity.isCapturing = true;
                activity.updatePendingLabel();
                Job job = activity.pendingJob;
                if (job != null) job.cancel(null);
                activity.launchCamera();
                return;
            }
            // Retake resets the capture state, clears the hint, deletes the current photo and
            // hides the trunk detection status before relaunching the camera. pendingDiameters is
            // left as it is.
            case 2: {
                Job job = activity.pendingJob;
                if (job != null) job.cancel(null);
                activity.guideFrozen = false;
                activity.isCapturing = false;
                activity.clearHintLabel();
                activity.deletePhotoFile();
                ActivityPhotoDiameterMeasureBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.trunkDetectionStatus.setVisibility(View.GONE);
                activity.launchCamera();
                return;
            }
            // Same as action 0: the activity asks the user to confirm cancelling.
            case 3: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.confirmCancel();
                return;
            }
            case 4: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.getClass();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.measure_btn_instructions);
                builder.params.message = activity.getText(R.string.measure_instructions_body);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return;
            }
            case 5: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.getClass();
                Intent intent = new Intent(activity, PhotoCalibrationActivity.class);
                // Actions 5 and 6 both open PhotoCalibrationActivity through pickerLauncher, so
                // the result comes back to the launcher's registered callback.
                activity.pickerLauncher.launch(intent);
                return;
            }
            case 6: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.getClass();
                Intent intent = new Intent(activity, PhotoCalibrationActivity.class);
                activity.pickerLauncher.launch(intent);
                return;
            }
            case 7: {
                int flags = PhotoDiameterMeasureActivity.DEFAULT_FLAGS;
                activity.getClass();
                if (!activity.ensureLicensed()) return;
                String fresh = null;
                // While isCapturing is set, the current on-screen measurement is not added; only
                // the values already pending are used.
                if (!activity.isCapturing) {
                    MeasureResult r = activity.buildDiameterResult();
                    if (r != null) fresh = String.valueOf(r.diameter);
                }
                // Example: pending ["30.5", "28.0"] and a fresh 31.0 give the list ["30.5",
                // "28.0", "31.0"], which is joined below as "30.5-28.0-31.0".
                List mergedList = CollectionsKt.plus(
                        activity.pendingDiameters,
                        fresh != null ? DeviceUtils.listOf(fresh) : EmptyListHolder.INSTANCE
                );
                // The list is empty only when nothing is pending and no current result could be
                // built. The same hints as in the add action are then shown.
                if (mergedList.isEmpty()) {
                    if (CalibrationProfiles.getActiveProfile(activity) == null) {
                        Toast.makeText(activity, activity.getString(R.string.calibration_profile_dropdown_hint), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.calibration_mark_both_points), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The photo file is deleted before finishing. The values leave only as text inside
                // the result intent.
                activity.deletePhotoFile();
                // Result code -1 is Activity.RESULT_OK.
                activity.setResult(-1, activity.buildResultIntent(
                        String.join("-", mergedList)));
                activity.finish();
                return;
            }
            default: {
                ActivityPhotoDiameterMeasureBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                CalibrationEditorView editor = binding.measureEditor;
                Float snapY = editor.snapY;
                // Move both markers onto the stored y before recomputing
                if (snapY != null) {
                    float snapTarget = snapY;
                    PointF pointA = editor.pointA;
                    // Snapping needs a stored snapY and both markers placed. Otherwise only the
                    // live diameter is recomputed.
                    if (pointA != null) {
                        PointF pointB = editor.pointB;
                        if (pointB != null) {
                            // isUpdatingMarkers stays raised across both assignments. Afterwards
                            // the view is redrawn and onMarkersChanged runs once for both moves.
                            editor.isUpdatingMarkers = true;
                            editor.pointA = new PointF(pointA.x, snapTarget);
                            editor.pointB = new PointF(pointB.x, snapTarget);
                            editor.isUpdatingMarkers = false;
                            editor.invalidate();
                            ProjectCallback onMarkersChanged = editor.onMarkersChanged;
                            if (onMarkersChanged != null) onMarkersChanged.invoke();
                        }
                    }
                }
                // This runs whether or not the markers moved.
                activity.updateLiveDiameter();
                return;
            }
        }
    }
}
