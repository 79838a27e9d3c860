/*
 * Carries out one of several camera-screen actions on a click, chosen by the integer code given at
 * construction, so one listener class serves every button of the camera activity. Short actions
 * such as opening settings, toggling zoom or opening the gallery run directly in onClick. Work
 * that touches records, collisions or saved photos is handed to a coroutine launched in the
 * activity's lifecycle scope. The listener keeps no state of its own beyond its two final fields.
 * On each click it reads the project, pending capture, capture guard, photo list and tree-number
 * input from the activity.
 */
package app.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.ZoomState;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.PhotoFiles;
import app.TreeSaveChecks;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.CameraSettingsActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityCameraBinding;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 7 each have their own case, and any other value
     * falls to the default branch, which adds an extra photo.
     */
    public final int action;
    public final CameraActivity activity;

    public CameraClickListener(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /** Runs the coroutine body in the activity's lifecycle scope. */
    private void launch(Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
        // The returned Job is discarded, so callers can neither cancel nor await a launched task;
        // only the end of the lifecycle scope stops it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, CameraSettingsActivity.class));
                return;
            case 1:
                String projectId = activity.getIntent().getStringExtra("project_id");
                // Without a project_id extra in the launching intent, the click does nothing.
                if (projectId != null) {
                    launch((scope, c) -> EditLastRecordCoroutineKt.editLastRecordCoroutine(activity, projectId, c));
                    return;
                }
                return;
            case 2:
                activity.hideKeyboard();
                ActivityCameraBinding binding = activity.binding;
                Editable text = binding.sequenceNumberInput.getText();
                // A null Editable gives a null input, which is passed on to parsePageRange
                // unchanged.
                String input = text != null ? text.toString() : null;
                ParseResult parseResult = PageRanges.parsePageRange(input);
                if (parseResult instanceof InvalidTreeNumber) {
                    // The toast appears only for non-blank input that is not a page spec. Blank
                    // input or a page spec just resets the field without a message.
                    if (input != null && !input.isBlank() && !PageRanges.isPageSpec(input)) {
                        Toast.makeText(activity, activity.getString(R.string.invalid_tree_number), Toast.LENGTH_SHORT).show();
                    }
                    ProjectEntity project = activity.getProjectEntity();
                    // Resets the field to the project's photo counter, or to 1 when no project is
                    // loaded; e.g. a counter of 12 puts "12" back in the field.
                    activity.setTreeNumberText(String.valueOf(project != null ? project.photoCounter : 1));
                    return;
                }
                if (parseResult instanceof ParseSuccess) {
                    ParsedRange range = ((ParseSuccess) parseResult).range;
                    int end = range.end;
                    // The collision check runs only for a range that TreeSaveChecks accepts.
                    if (TreeSaveChecks.isRangeAllowed(activity, range.start, end)) {
                        launch((scope, c) -> RangeCollisionCheckerKt.checkRangeCollision(activity, range, c));
                        return;
                    }
                    return;
                }
                // Reached only if parsePageRange returns a ParseResult of a type other than the
                // two handled above.
                throw new kotlin.NoWhenBranchMatchedException();
            case 3:
                Camera camera = activity.getSessionHolder();
                // Before a camera session is held, getSessionHolder is null and the click is
                // ignored.
                if (camera != null) {
                    ZoomState stateEvent = camera.getCameraInfo().getZoomState().getValue();
                    // If no zoom state has been published yet, the activity's start zoom is taken
                    // as the current ratio.
                    float zoomRatio = stateEvent != null ? stateEvent.getZoomRatio() : activity.getZoomStart();
                    // Toggle between 1x and the alternate zoom ratio
                    float f = zoomRatio < 0.99f ? 1.0f : activity.getZoomEnd();
                    // E.g. at 0.6 the ratio goes to 1.0, while at 1.0 or anything from 0.99 up it
                    // goes to getZoomEnd(). A zoom end below 0.99 therefore makes the next click
                    // return to 1.0.
                    camera.getCameraControl().setZoomRatio(f);
                    return;
                }
                return;
            case 4:
                // Analysis modes write straight to the cache directory and skip the project,
                // tree-number and storage checks used for a normal capture.
                if (activity.isSpecialMode()) {
                    AtomicBoolean atomicBoolean = activity.getCaptureGuard();
                    // A capture is refused while there is no pending capture or the guard flag is
                    // set, and the user is told the camera is still starting.
                    if (activity.getPendingCapture() == null || atomicBoolean.get()) {
                        Toast.makeText(activity, activity.getString(R.string.camera_starting), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The file prefix names the mode, tested in the order recognition,
                    // calibration, then diameter measurement; e.g. calibration mode writes
                    // calibration_<millis>.jpg.
                    String sb = activity.isRecognitionMode() ? "recognition" : activity.isCalibrationMode() ? "calibration" : "diameter_measure";
                    activity.takePhoto(new File(activity.getCacheDir(), sb + "_" + System.currentTimeMillis() + ".jpg"));
                    return;
                }
                // A normal capture needs a loaded project; without one the click does nothing.
                ProjectEntity project2 = activity.getProjectEntity();
                if (project2 != null) {
                    AtomicBoolean atomicBoolean2 = activity.getCaptureGuard();
                    if (activity.getPendingCapture() != null && !atomicBoolean2.get()) {
                        ParsedRange range2 = activity.readTreeNumber();
                        // readTreeNumber gives null when the field can't be read as a tree number,
                        // and capture stops with a toast.
                        if (range2 == null) {
                            Toast.makeText(activity, activity.getString(R.string.invalid_tree_number), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (TreeSaveChecks.isRangeAllowed(activity, range2.start, range2.end)) {
                                // On API 30 and later a capture needs all-files access. If it is
                                // missing, this package's settings page is opened and the capture
                                // is dropped, so the user must tap again after granting it. Below
                                // API 30 the check is skipped.
                                if (Build.VERSION.SDK_INT >= 30 ? !Environment.isExternalStorageManager() : false) {
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        activity.startActivity(intent);
                                    }
                                    Toast.makeText(activity, activity.getString(R.string.storage_access_required), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                launch((scope, c) -> CameraCaptureCoroutineKt.cameraCaptureCoroutine(activity, project2, range2, c));
                                return;
                            }
                            return;
                        }
                    }
                    // Reached when the pending capture is missing or the capture guard is set.
                    Toast.makeText(activity, activity.getString(R.string.camera_starting), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 5:
                // ReportHelpers.enforceAppIntegrity is called only when the app is not built as
                // debuggable.
                if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    ReportHelpers.enforceAppIntegrity(activity);
                }
                activity.hideKeyboard();
                // An unreadable tree number stops the collision check with a toast before any
                // coroutine starts.
                ParsedRange nums = activity.readTreeNumber();
                if (nums == null) {
                    Toast.makeText(activity, activity.getString(R.string.invalid_tree_number), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    launch((scope, c) -> new CollisionCheckContinuation(activity, nums).invoke(c));
                    return;
                }
            case 6:
                activity.getGalleryLauncher().launch("image/*");
                return;
            case 7:
                if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    ReportHelpers.enforceAppIntegrity(activity);
                }
                // The primary photo takes precedence over the current one; if neither exists, the
                // click does nothing.
                File result = activity.getPrimaryPhoto();
                if (result == null) {
                    result = activity.getCurrentPhoto();
                    if (result == null) {
                        return;
                    }
                }
                // addCurrentToExtraPhotos runs before setCurrentPhoto, so it acts on the photo
                // that was current before this click.
                activity.addCurrentToExtraPhotos();
                activity.setCurrentPhoto(result);
                // In result mode (a photo the tree form asked for, or an analysis photo) the path is
                // returned with RESULT_OK (-1), and the location check and save are skipped.
                if (activity.isAdditionalPhoto() || activity.isSpecialMode()) {
                    activity.setResult(-1, new Intent().putExtra("result_photo_path", result.getAbsolutePath()));
                    activity.finish();
                    return;
                }
                // Either fine or coarse location permission is enough; checkSelfPermission returns
                // 0 (PERMISSION_GRANTED) when a permission is held.
                if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 || activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    String recordId = activity.getParentRecordId();
                    // The extra paths are copied at click time, so the dialog task gets the list
                    // as it stood then.
                    List<String> capturedPhotos = new java.util.ArrayList<>(activity.getExtraPhotoPaths());
                    File photo = result;
                    // With a parent record, the photo is attached to that record directly.
                    // Otherwise a dialog task receives the photo together with the copied extras.
                    if (recordId != null) {
                        launch((scope, c) -> PhotoAttachCoroutineKt.attachPhoto(activity, recordId, photo, false, true, c));
                        return;
                    } else {
                        launch((scope, c) -> new PhotoAttachDialogTask(activity, photo, capturedPhotos).run(c));
                        return;
                    }
                }
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                // The click ends after this request with code 0; this method does not retry the
                // save itself.
                ActivityCompat.requestPermissions(activity, permissions, 0);
                return;
            default:
                // An extra photo can only be added once a primary photo exists.
                if (activity.getPrimaryPhoto() == null) {
                    Toast.makeText(activity, activity.getString(R.string.capture_primary_first), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    activity.addCurrentToExtraPhotos();
                    activity.returnToCamera();
                    return;
                }
        }
    }
}
