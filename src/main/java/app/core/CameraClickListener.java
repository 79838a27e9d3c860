package app.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.CameraSettingsActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityCameraBinding;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One listener per control; action selects the behaviour, and values above 7 fall to the default
 * branch, which starts a secondary capture.
 */
public final class CameraClickListener implements View.OnClickListener {
    public final int action;
    public final CameraActivity activity;

    public CameraClickListener(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, CameraSettingsActivity.class));
                return;
            case 1:
                // Without a project_id extra the click does nothing.
                String projectId = activity.getIntent().getStringExtra("project_id");
                if (projectId != null) {
                    CoroutineUtils.launch(LifecycleScopes.of(activity), null, new EditLastRecordCoroutine(activity, projectId, null), 3);
                    return;
                }
                return;
            case 2:
                activity.clearInputFocus();
                ActivityCameraBinding binding = activity.binding;
                if (binding == null) {
                    NullChecks.throwUninitialized("binding");
                    throw null;
                }
                Editable text = binding.sequenceNumberInput.getText();
                String input = text != null ? text.toString() : null;
                MathUtils parseResult = LabelFormatter.parsePageRange(input);
                // A blank entry or a page spec resets silently; any other unparsable text shows a
                // toast first. The reset uses the project's photo counter, or "1" when no project
                // is loaded.
                if (parseResult instanceof InvalidTreeNumber) {
                    if (input != null && !StringUtils.isBlank(input) && !LabelFormatter.isPageSpec(input)) {
                        Toast.makeText(activity, activity.getString(R.string.invalid_tree_number), 0).show();
                    }
                    ProjectEntity project = activity.project;
                    activity.setTreeNumber(String.valueOf(project != null ? project.photoCounter : 1));
                    return;
                }
                if (parseResult instanceof ParseSuccess) {
                    PageRange range = ((ParseSuccess) parseResult).range;
                    int end = range.end;
                    // The collision check runs only for a range that RangeValidator accepts.
                    if (RangeValidator.validate(activity, range.start, end)) {
                        CoroutineUtils.launch(LifecycleScopes.of(activity), null, new RangeCollisionChecker(activity, range, null), 3);
                        return;
                    }
                    return;
                }
                // The parse result must be one of the two types above; anything else is treated as
                // a programming error.
                throw new IllegalCategoryException();
            case 3:
                CameraHolder controller = activity.cameraHolder;
                if (controller != null) {
                    OnVerticalScrollApply camera = controller.camera;
                    StateEvent stateEvent = (StateEvent) camera.cameraInfo.zoomState.observable().value();
                    // Uses the stored ratio while the camera has published no zoom state. Below
                    // 0.99 (e.g. 0.6) the button goes to 1x; at 1.0 or above it goes to the
                    // alternate ratio.
                    float zoomRatio = stateEvent != null ? stateEvent.zoomRatio() : activity.currentZoomRatio;
                    // Toggle between 1x and the alternate zoom ratio
                    float f = zoomRatio < 0.99f ? 1.0f : activity.alternateZoomRatio;
                    camera.cameraControl.setZoomRatio(f);
                    return;
                }
                return;
            case 4:
                // Analysis captures skip the project and tree number and write to the cache dir as
                // "<mode>_<millis>.jpg". Recognition wins when both mode flags are set.
                if (activity.isAnalysisCapture()) {
                    AtomicBoolean atomicBoolean = activity.captureInProgress;
                    // A busy camera gets the same "starting" toast as one not yet ready, so a
                    // second tap never starts an overlapping capture.
                    if (!activity.cameraReady || atomicBoolean.get()) {
                        Toast.makeText(activity, activity.getString(R.string.camera_starting), 0).show();
                        return;
                    }
                    String sb = activity.recognitionMode ? "recognition" : activity.calibrationMode ? "calibration" : "diameter_measure";
                    activity.captureTo(new File(activity.getCacheDir(), sb + "_" + System.currentTimeMillis() + ".jpg"));
                    return;
                }
                // Without a loaded project the click is ignored.
                ProjectEntity project2 = activity.project;
                if (project2 != null) {
                    AtomicBoolean atomicBoolean2 = activity.captureInProgress;
                    if (activity.cameraReady && !atomicBoolean2.get()) {
                        PageRange range2 = activity.parseTreeNumber();
                        if (range2 == null) {
                            Toast.makeText(activity, activity.getString(R.string.invalid_tree_number), 0).show();
                            return;
                        } else {
                            if (RangeValidator.validate(activity, range2.start, range2.end)) {
                                // On API 30+ a missing all-files grant opens the settings screen
                                // and drops this capture, so the user must tap again. Below 30
                                // there is no check.
                                if (Build.VERSION.SDK_INT >= 30 ? !Environment.isExternalStorageManager() : false) {
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        activity.startActivity(intent);
                                    }
                                    Toast.makeText(activity, activity.getString(R.string.storage_access_required), 1).show();
                                    return;
                                }
                                CoroutineUtils.launch(LifecycleScopes.of(activity), null, new CameraCaptureCoroutine(activity, project2, range2, null), 3);
                                return;
                            }
                            return;
                        }
                    }
                    Toast.makeText(activity, activity.getString(R.string.camera_starting), 0).show();
                    return;
                }
                return;
            case 5:
                // The integrity check runs only on non-debuggable builds, before any other work.
                if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    ReportHelpers.enforceAppIntegrity(activity);
                }
                activity.clearInputFocus();
                PageRange nums = activity.parseTreeNumber();
                if (nums == null) {
                    Toast.makeText(activity, activity.getString(R.string.invalid_tree_number), 0).show();
                    return;
                } else {
                    CoroutineUtils.launch(LifecycleScopes.of(activity), null, new CollisionCheckContinuation(activity, nums, null), 3);
                    return;
                }
            case 6:
                activity.performSecondaryAction();
                return;
            case 7:
                if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    ReportHelpers.enforceAppIntegrity(activity);
                }
                // Prefers the primary photo, falls back to the last one, and does nothing when
                // both are null.
                File result = activity.primaryPhoto;
                if (result == null) {
                    result = activity.lastPhoto;
                    if (result == null) {
                        return;
                    }
                }
                activity.pausePreview();
                activity.lastPhoto = result;
                // In result mode the path is returned with RESULT_OK (-1), and the location check
                // and save are skipped.
                if (activity.returnResultMode) {
                    activity.setResult(-1, new Intent().putExtra("result_photo_path", result.getAbsolutePath()));
                    activity.finish();
                    return;
                }
                // Either the fine or the coarse grant (0) is enough.
                if (CompatChecks.checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0 || CompatChecks.checkPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    String recordId = activity.targetRecordId;
                    List capturedPhotos = CollectionUtils.toList(activity.extraPhotos);
                    if (recordId != null) {
                        activity.savePhoto(result, recordId, false, true);
                        return;
                    } else {
                        CoroutineUtils.launch(LifecycleScopes.of(activity), null, new PhotoAttachDialogTask(activity, result, capturedPhotos, null), 3);
                        return;
                    }
                }
                // Without location permission nothing is saved here; both permissions are
                // requested instead.
                activity.locationPermissionRequested = true;
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                activity.locationPermissionLauncher.request(permissions);
                return;
            default:
                // A secondary capture needs a primary photo first.
                if (activity.primaryPhoto == null) {
                    Toast.makeText(activity, activity.getString(R.string.capture_primary_first), 0).show();
                    return;
                } else {
                    activity.pausePreview();
                    activity.secondaryCapture = true;
                    activity.startSecondaryCapture();
                    return;
                }
        }
    }
}
