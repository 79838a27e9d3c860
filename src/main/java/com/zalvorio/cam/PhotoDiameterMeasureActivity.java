/*
 * Lets the user measure a diameter on a photo. onCreate restores any pending values and then
 * either shows the no-calibration panel, asks for a profile, or starts the camera with guide
 * parameters. The photo is shown in binding.measureEditor, where the horizontal span between
 * markers is turned into centimetres through the active CalibrationProfile, with a distance-based
 * correction. pendingDiameters carries earlier values in and out as text joined with "-", and it
 * is cleared when the active profile changes. readGridConfig has to fill the guide and grid fields
 * before updateCalibration turns them into calibrationPx and referenceX, which
 * refreshCalibrationView then draws. Results go back to the caller through buildResultIntent,
 * together with the captured location when both coordinates are known.
 */
package com.zalvorio.cam;

import app.core.AlertDialogBuilder;
import app.core.AppUtils;
import app.core.ArrayUtils;
import app.core.CalibrationProfile;
import app.core.CalibrationProfiles;
import app.core.CancelConfirmListener;
import app.core.CoroutineUtils;
import app.core.LicenseManager;
import app.core.MarkerChangeListener;
import app.core.MathUtils;
import app.core.MeasureResult;
import app.core.ActivityEventListener;
import app.core.MeasureGrid;
import app.core.MeasureResultListener;
import app.core.PhotoDiameterClickListener;
import app.core.PhotoDiameterLoadCoroutine;
import app.core.ProfileFormatter;
import app.core.ProfileItemClickListener;
import app.core.ResultContract;
import app.core.StringUtils;
import app.core.CollectionSizes;
import app.core.GridConfig;
import app.core.GridSettings;
import shared.AppHelpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityPhotoDiameterMeasureBinding;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlinx.coroutines.Job;

/**
 * Activity for manual diameter measurement
 * Takes a photo, shows image, allows user to adjust vertical line or markers,
 * confirms measurement → returns result to caller.
 */
public final class PhotoDiameterMeasureActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any other method reads it, so every view helper here depends on
     * onCreate having run first.
     */
    public ActivityPhotoDiameterMeasureBinding binding;

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Diameter strings measured earlier in this session, kept in order. They are sent to the
     * camera and shown in the label joined with "-". cancelMeasurement clears them, and so does
     * checkProfileChanged when the active profile changes.
     */
    public final ArrayList<String> pendingDiameters = new ArrayList<>();

    /**
     * Guide position as fractions of the bitmap's width and height. readGridConfig resets both to
     * these same defaults on every call, whatever the intent holds.
     */
    public float guideVerticalX = 0.5f;
    public float guideBaseY     = 0.58f;
    public float measureHeightCm  = 10.0f;

    /**
     * calibrationPx and referenceX are copied from the GridConfig built in updateCalibration, from
     * its centerY and centerX. They stay 0 until a bitmap exists and that method has run.
     */
    public float    calibrationPx = 0f;
    public float    referenceX    = 0f;
    public boolean  isCapturing   = false;

    /**
     * While true, refreshCalibrationView leaves the horizontal markers where they are.
     */
    public boolean guideFrozen = false;

    /**
     * buildResultIntent adds these only when both are non-null, so a result never carries a single
     * coordinate.
     */
    public Double capturedLatitude  = null;
    public Double capturedLongitude = null;
    public int    resultCount       = 0;

    public File photoFile;
    /**
     * cancelMeasurement and onDestroy both cancel pendingJob, while secondaryJob is cancelled only
     * in onDestroy.
     */
    public Job pendingJob;
    public Job secondaryJob;
    /**
     * Null means the grid extras were missing or incomplete, and updateCalibration then falls back
     * to the guide fractions.
     */
    public GridSettings gridConfig;
    public GridConfig measurement;
    /**
     * approxToastShown limits the approximation toast to one showing per activity instance,
     * however often updateCalibration runs.
     */
    public boolean  isApproximate      = false;
    public boolean  approxToastShown   = false;
    /**
     * Id of the active profile as last seen by checkProfileChanged. The first call only records
     * it, because it starts out null.
     */
    public String lastProfileKey = null;

    /**
     * Read from the launching intent in onCreate and passed on unchanged to the camera intent.
     */
    public String diameterTarget = null;

    /**
     * Both launchers are registered as field initializers, since registerForActivityResult must be
     * called before the activity reaches STARTED. launchCamera uses cameraLauncher.
     */
    public final ActivityResultLauncher cameraLauncher = registerForActivityResult(new ResultContract(3), new MeasureResultListener(this, 0));

    public final ActivityResultLauncher pickerLauncher = registerForActivityResult(new ResultContract(3), new MeasureResultListener(this, 1));

    /**
     * Sends the reference fraction and calibrationPx to the editor as horizontal markers. This
     * does nothing while guideFrozen is set, which keeps frozen markers where they were placed.
     */
    public static final void refreshCalibrationView(PhotoDiameterMeasureActivity activity) {
        if (!activity.guideFrozen) {
            activity.binding.measureEditor.setHorizontalMarkers(activity.computeReferenceFraction(), activity.calibrationPx);
        }
    }

    /**
     * Returns a bitmap drawn upright according to the EXIF orientation code. Any code not listed,
     * such as normal or undefined, returns the input as it is, with no copy. The other codes build
     * a matrix and draw a new bitmap with filtering on.
     */
    public static Bitmap applyExifOrientation(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            default:
                return bitmap;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1.0f, -1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // postScale runs after the existing rotation, so the image is rotated first and
                // then mirrored. The opposite order would give the opposite diagonal flip.
                matrix.postRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse is the mirror image of transpose: rotate by -90 and then mirror
                // horizontally.
                matrix.postRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270.0f);
                break;
        }
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a new bitmap was made. After any non-default
        // orientation, callers must use only the returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The field is cleared even when the file was already gone or the delete failed, so a later
     * call never touches the old path again.
     */
    public final void deletePhotoFile() {
        File file = this.photoFile;
        if (file != null && file.exists()) {
            file.delete();
        }
        this.photoFile = null;
    }

    /**
     * Cancels the load job, drops pending values and the photo, then finishes with result code 0,
     * which is RESULT_CANCELED. The intent still carries the location extras when both were
     * captured.
     */
    public final void cancelMeasurement() {
        Job job = this.pendingJob;
        if (job != null) {
            job.cancel(null);
        }
        this.pendingDiameters.clear();
        deletePhotoFile();
        setResult(0, buildResultIntent(null));
        finish();
    }

    /**
     * The license check applies only when the launching intent sets "new_tree_description" to
     * true, and every other launch passes. On failure it shows the license manager's message, or a
     * fallback string when that message is null, and returns false.
     */
    public final boolean ensureLicensed() {
        if (!getIntent().getBooleanExtra("new_tree_description", false)) {
            return true;
        }
        if (LicenseManager.getInstance(this).snapshot().isActivated()) {
            return true;
        }
        String string = LicenseManager.getInstance(this).snapshot().getMessage();
        String message = string;
        if (string == null) {
            message = getString(R.string.settings_license_needs_activation);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Asks for confirmation only when pending diameters would be lost, and otherwise cancels
     * straight away.
     */
    public final void confirmCancel() {
        if (!this.pendingDiameters.isEmpty()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.params.message = getText(R.string.measure_cancel_pending_confirm);
            builder.setPositiveButton(android.R.string.ok, new CancelConfirmListener(this, 3));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            cancelMeasurement();
        }
    }

    /**
     * Opens the camera only when a profile is active. Without one, it shows the empty-state panel
     * if no profile is calibrated, or a hint toast if some are calibrated but none is selected,
     * and returns without launching.
     */
    public final void launchCamera() {
        if (CalibrationProfiles.getActiveProfile(this) == null) {
            Iterable<CalibrationProfile> profiles = CalibrationProfiles.getProfiles(this);
            ArrayList calibrated = new ArrayList();
            for (Object o : profiles) {
                if (((CalibrationProfile) o).isCalibrated()) {
                    calibrated.add(o);
                }
            }
            if (calibrated.isEmpty()) {
                showEmptyState();
            } else {
                Toast.makeText(this, getString(R.string.calibration_profile_dropdown_hint), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // By class name: the camera screen joins the build after this one.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("diameter_measure_photo", true);
        intent.putExtra("camera_mode", "diameter_measurement");
        // The guide position and measure height go with the intent so the camera can draw the same
        // guide that updateCalibration later reproduces.
        intent.putExtra("guide_vertical_x", this.guideVerticalX);
        intent.putExtra("guide_base_y", this.guideBaseY);
        intent.putExtra("measure_height_cm", this.measureHeightCm);
        ArrayList<String> arrayList = this.pendingDiameters;
        if (!arrayList.isEmpty()) {
            // Joined with "-" so that onCreate can split the same text back into a list when the
            // value comes back in an intent.
            intent.putExtra("pending_diameters", String.join("-", arrayList));
        }
        String target = this.diameterTarget;
        if (target != null) {
            intent.putExtra("diameter_target", target);
        }
        cameraLauncher.launch(intent);
    }

    /**
     * Returns null when no profile is active or the marker span is missing or not positive. With
     * cmPerPixel 0.05 and a 600 px span, diameter is 30. With distanceMeters 2, corrected = 30 +
     * 30·30/(2·100·4) = 30 + 900/800 = 31.125, so the correction is 1.125 and the rounded value is
     * 31.
     */
    public final MeasureResult buildDiameterResult() {
        CalibrationProfile profile = CalibrationProfiles.getActiveProfile(this);
        if (profile == null) {
            return null;
        }
        Float distance = binding.measureEditor.getHorizontalSpan();
        if (distance == null) {
            return null;
        }
        float floatValue = distance.floatValue();
        if (floatValue <= 0.0f) {
            return null;
        }

        float diameter = profile.cmPerPixel * floatValue;
        Float referenceDistance = profile.distanceMeters;
        // The correction is skipped, leaving corrected equal to diameter, when the diameter is not
        // positive or the profile has no positive distance.
        float corrected = (diameter <= 0.0f || referenceDistance == null || referenceDistance.floatValue() <= 0.0f) ? diameter : diameter * diameter / (referenceDistance.floatValue() * 100.0f * 4.0f) + diameter;
        // Math.rint rounds halves to the even neighbour, so 30.5 becomes 30 and 31.5 becomes 32.
        float myInt = (float) Math.rint(corrected);
        return new MeasureResult(diameter, referenceDistance, corrected - diameter, corrected, (long) myInt);
    }

    /**
     * Turns referenceX, in bitmap pixels, into a fraction of the width: 2000 on a 4000 px bitmap
     * gives 0.5, which is passed with 0 and 1 to MathUtils.d. Without a bitmap, or with zero
     * width, the guide fraction is returned instead.
     */
    public final float computeReferenceFraction() {
        Bitmap bitmap = binding.measureEditor.bitmap;
        if (bitmap == null) {
            return this.guideVerticalX;
        }
        int width = bitmap.getWidth();
        if (width <= 0) {
            return this.guideVerticalX;
        }
        return MathUtils.d(this.referenceX / width, 0.0f, 1.0f);
    }

    /**
     * A null intent leaves every field as it was. Otherwise the guide is reset and the height
     * defaults to 10 when the extra is absent.
     */
    public final void readGridConfig(Intent intent) {
        if (intent == null) {
            return;
        }
        this.guideVerticalX = 0.5f;
        this.guideBaseY     = 0.58f;
        this.measureHeightCm  = intent.getFloatExtra("measure_height_cm", 10.0f);

        GridSettings gridSettings = null;
        if (intent.hasExtra("grid_view_width")) {
            int viewWidth  = intent.getIntExtra("grid_view_width",  0);
            int viewHeight = intent.getIntExtra("grid_view_height", 0);
            // The grid is taken only when both view dimensions are positive. Otherwise gridConfig
            // becomes null and the guide is used.
            if (viewWidth > 0 && viewHeight > 0) {
                float verticalX = intent.getFloatExtra("grid_vertical_x_px", Float.NaN);
                float horizontalY = intent.getFloatExtra("grid_horizontal_y_px", Float.NaN);
                GridSettings settings = new GridSettings(viewWidth, viewHeight, verticalX, horizontalY);
                // Grid lines are only usable when both positions were passed
                if (!Float.isNaN(verticalX) && !Float.isNaN(horizontalY)) {
                    gridSettings = settings;
                }
            }
        }
        this.gridConfig = gridSettings;
    }

    /**
     * Needs the editor's bitmap, and returns without changes if there is none. It uses the grid
     * settings when readGridConfig found them, and otherwise the guide fractions scaled to pixels.
     * On a 4000×3000 bitmap the defaults 0.5 and 0.58 give x 2000 and y 1740.
     */
    public final void updateCalibration() {
        Bitmap bitmap = binding.measureEditor.bitmap;
        if (bitmap == null) {
            return;
        }

        GridConfig gridConfig;
        GridSettings settings = this.gridConfig;
        if (settings != null) {
            gridConfig = MeasureGrid.fromGrid(bitmap.getWidth(), bitmap.getHeight(), settings, this.measureHeightCm, CalibrationProfiles.getActiveProfile(this));
        } else {
            gridConfig = MeasureGrid.fromGuide(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() * this.guideVerticalX, bitmap.getHeight() * this.guideBaseY, this.measureHeightCm, CalibrationProfiles.getActiveProfile(this));
        }
        this.measurement    = gridConfig;
        this.calibrationPx = gridConfig.centerY;
        this.referenceX    = gridConfig.centerX;
        this.isApproximate = gridConfig.approximate;

        // Read after referenceX is updated, so the snap guide uses the new centre and not the
        // previous one.
        float computeReferenceFraction = computeReferenceFraction();
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight()), new RectF(0f, 0f, binding.measureEditor.getWidth(), binding.measureEditor.getHeight()), Matrix.ScaleToFit.CENTER);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        fit.mapRect(rectF);
        bitmap.getWidth(); bitmap.getHeight(); rectF.toString();

        CalibrationEditorView calibrationEditorView = binding.measureEditor;
        float lineY = this.calibrationPx;
        calibrationEditorView.snapY = Float.valueOf(lineY);
        calibrationEditorView.snapX = Float.valueOf(computeReferenceFraction);
        // The editor is invalidated after the snap fields are set, because the direct field writes
        // alone do not trigger a redraw.
        calibrationEditorView.showSnapGuides = true;
        calibrationEditorView.invalidate();

        // Sets the warning text to GONE on every pass. An approximate result is reported once,
        // through the toast below.
        binding.warningText.setVisibility(View.GONE);
        if (this.isApproximate && !this.approxToastShown) {
            this.approxToastShown = true;
            Toast.makeText(this, getString(R.string.measure_line_approx_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the dropdown from calibrated profiles only. With none, it disables both the field
     * and its layout and shows the no-profiles message, and returns.
     */
    public final void setupProfileDropdown() {
        ActivityPhotoDiameterMeasureBinding binding = this.binding;
        AutoCompleteTextView profileDropdown = binding.profileDropdown;
        TextInputLayout profileDropdownLayout = binding.profileDropdownLayout;

        ActivityEventListener onItemClick = new ActivityEventListener(this, 0);

        Iterable<CalibrationProfile> currentProfiles = CalibrationProfiles.getProfiles(this);
        ArrayList calibrated = new ArrayList();
        for (Object o : currentProfiles) {
            if (((CalibrationProfile) o).isCalibrated()) {
                calibrated.add(o);
            }
        }

        if (calibrated.isEmpty()) {
            profileDropdown.setAdapter(null);
            profileDropdown.setText("", false);
            profileDropdown.setEnabled(false);
            profileDropdownLayout.setEnabled(false);
            profileDropdownLayout.setHelperText(getString(R.string.calibration_no_profiles));
            binding.noProfilesMessage.setVisibility(View.VISIBLE);
            return;
        }

        binding.noProfilesMessage.setVisibility(View.GONE);
        profileDropdown.setEnabled(true);
        profileDropdownLayout.setEnabled(true);
        profileDropdownLayout.setHelperText(null);
        profileDropdown.setDropDownVerticalOffset(8);
        Drawable drawable = getDrawable(R.drawable.bg_dropdown_list);
        if (drawable != null) {
            profileDropdown.setDropDownBackgroundDrawable(drawable);
        }
        // Labels are built in the same order as calibrated, so a list position maps straight to
        // its profile. ProfileItemClickListener is given the same list.
        ArrayList labels = new ArrayList(CollectionSizes.collectionSizeOrDefault(calibrated, 10));
        Iterator it = calibrated.iterator();
        while (it.hasNext()) {
            labels.add(ProfileFormatter.formatLabel(this, (CalibrationProfile) it.next()));
        }
        profileDropdown.setAdapter(new ArrayAdapter(this, R.layout.item_dropdown_profile, labels));

        // Finds the index of the active profile among the calibrated ones. When the active id is
        // null or not among them, i ends at -1 and the field is left blank with a hint.
        String activeId = CalibrationProfiles.getActiveProfileId(this);
        Iterator it2 = calibrated.iterator();
        int i = 0;
        while (true) {
            if (!it2.hasNext()) {
                i = -1;
                break;
            } else if (((CalibrationProfile) it2.next()).id.equals(activeId)) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            profileDropdown.setText((CharSequence) labels.get(i), false);
        } else {
            profileDropdown.setText("", false);
            profileDropdown.setHint(getString(R.string.calibration_profile_dropdown_hint));
        }
        profileDropdown.setOnItemClickListener(new ProfileItemClickListener(calibrated, onItemClick, 0));
    }

    /**
     * Applies the same alpha and visibility to the toolbar and the bottom control bar. INVISIBLE
     * keeps their layout space, unlike GONE.
     */
    public final void setControlsVisible(boolean visible, boolean animated) {
        float alpha = visible ? 1.0f : 0.0f;
        for (LinearLayout view : Arrays.asList(binding.measureToolbar, binding.measureControlBar)) {
            if (animated) {
                view.animate().alpha(alpha).setDuration(180L).start();
            } else {
                view.setAlpha(alpha);
            }
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void showStatusText(String str) {
        binding.trunkDetectionStatus.setVisibility(View.VISIBLE);
        binding.trunkDetectionStatus.setText(str);
    }

    /**
     * Swaps the no-calibration panel for the editor and controls, then refreshes the profile
     * label, pending label and live diameter in that order.
     */
    public final void showMeasureContent() {
        binding.noCalibrPanel.setVisibility(View.GONE);
        binding.measureEditor.setVisibility(View.VISIBLE);
        binding.editorPanel.setVisibility(View.VISIBLE);
        setControlsVisible(true, false);
        updateUsedProfile();
        updatePendingLabel();
        updateLiveDiameter();
    }

    public final void showEmptyState() {
        binding.noCalibrPanel.setVisibility(View.VISIBLE);
        binding.editorPanel.setVisibility(View.GONE);
        binding.measureEditor.setVisibility(View.GONE);
    }

    /**
     * Hides the label when nothing is pending. Otherwise it shows the values joined with "-"
     * inside the string resource.
     */
    public final void updatePendingLabel() {
        ArrayList arrayList = this.pendingDiameters;
        if (arrayList.isEmpty()) {
            binding.accumulatedLabel.setVisibility(View.GONE);
            return;
        }
        binding.accumulatedLabel.setVisibility(View.VISIBLE);
        binding.accumulatedLabel.setText(getString(R.string.measure_pending_diameters, String.join("-", arrayList)));
    }

    /**
     * Uses the same formula as buildDiameterResult for the on-image label. OK stays enabled
     * whenever pending values exist, so earlier measurements can still be confirmed without a
     * valid span, while Append needs a positive span from an active profile.
     */
    public final void updateLiveDiameter() {
        updateUsedProfile();
        CalibrationProfile profile = CalibrationProfiles.getActiveProfile(this);
        ArrayList arrayList = this.pendingDiameters;
        if (profile == null) {
            binding.measureEditor.setLiveDiameterLabel(null);
            binding.btnOk.setEnabled(!arrayList.isEmpty());
            binding.btnAppend.setEnabled(false);
            return;
        }
        Float distance = binding.measureEditor.getHorizontalSpan();
        if (distance == null || distance.floatValue() <= 0.0f) {
            binding.measureEditor.setLiveDiameterLabel(null);
            binding.btnOk.setEnabled(!arrayList.isEmpty());
            binding.btnAppend.setEnabled(false);
            return;
        }
        float floatValue = distance.floatValue();

        float diameter = profile.cmPerPixel * floatValue;
        Float referenceDistance = profile.distanceMeters;
        float corrected = (diameter <= 0.0f || referenceDistance == null || referenceDistance.floatValue() <= 0.0f) ? diameter : diameter * diameter / (referenceDistance.floatValue() * 100.0f * 4.0f) + diameter;
        float correction = corrected - diameter;
        Math.rint(corrected);
        // A correction under 0.05 in either direction shows only the raw diameter. Otherwise the
        // label shows the corrected value and the signed correction, so 31.125 and 1.125 become
        // "31.1" and "+1.1". Locale.US keeps the decimal point a dot.
        String string = Math.abs(correction) < 0.05f ? getString(R.string.measure_diameter_live_short, String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Float.valueOf(diameter)}, 1))) : getString(R.string.measure_diameter_live_corrected, String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Float.valueOf(corrected)}, 1)), String.format(Locale.US, "%s%.1f", Arrays.copyOf(new Object[]{correction >= 0.0f ? "+" : "", Float.valueOf(correction)}, 2)));
        binding.measureEditor.setLiveDiameterLabel(string);
        binding.btnOk.setEnabled(true);
        binding.btnAppend.setEnabled(true);
    }

    /**
     * Also writes the active profile's label into the dropdown, keeping it in step after a
     * selection made outside this screen.
     */
    public final void updateUsedProfile() {
        CalibrationProfile profile = CalibrationProfiles.getActiveProfile(this);
        if (profile != null) {
            binding.measureProfileLabel.setVisibility(View.VISIBLE);
            binding.measureProfileLabel.setText(getString(R.string.calibration_used_profile, profile.name));
            binding.profileDropdown.setText(ProfileFormatter.formatLabel(this, profile), false);
        } else {
            binding.measureProfileLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        binding = ActivityPhotoDiameterMeasureBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);

        AppHelpers.applyEdgeToEdge(this);

        // 2. Направляем наш тулбар под системную шторку
        AppHelpers.applyInsetsPadding(binding.measureToolbar, false, false, 0, 0, 1018);

        // 3. Отступ для нижней плавающей панели (контролов)
        AppHelpers.applyInsetsPadding(binding.measureControlBar, false, false, 0, 0, 1020);

        // Runs before the load coroutine is launched below, so the guide and grid fields are
        // already set when the loaded photo is calibrated.
        readGridConfig(getIntent());
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("pending_diameters");
            if (stringExtra == null) {
                stringExtra = "";
            }
            // Restores pending values sent by the caller, splitting on "-" and dropping blank
            // pieces, so "12-14-" becomes ["12", "14"]. This reverses the join in launchCamera.
            if (!StringUtils.isBlank(stringExtra)) {
                ArrayList arrayList = this.pendingDiameters;
                arrayList.clear();
                Iterable parts = StringUtils.split(stringExtra, new String[]{"-"});
                ArrayList nonBlank = new ArrayList();
                for (Object o : parts) {
                    if (!StringUtils.isBlank((String) o)) {
                        nonBlank.add(o);
                    }
                }
                arrayList.addAll(nonBlank);
                updatePendingLabel();
            }
        }

        this.diameterTarget = getIntent().getStringExtra("diameter_target");
        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new PhotoDiameterLoadCoroutine(this, null), 3);

        binding.btnBack.setOnClickListener(new PhotoDiameterClickListener(this, 0));
        binding.btnGoToCalibrationToolbar.setOnClickListener(new PhotoDiameterClickListener(this, 5));
        binding.btnGoToCalibrationFull.setOnClickListener(new PhotoDiameterClickListener(this, 6));

        binding.measureEditor.setOnMarkersChanged(new MarkerChangeListener(this, 0));
        binding.measureEditor.setOnUserAdjustedMarkers(new MarkerChangeListener(this, 1));
        binding.measureEditor.setOnMarkerDragStateChanged(new ActivityEventListener(this, 1));

        binding.measureEditor.setSnapMarkersToMeasureLine(false);

        binding.btnOk.setOnClickListener(new PhotoDiameterClickListener(this, 7));
        binding.btnSnapToMeasureLine.setOnClickListener(new PhotoDiameterClickListener(this, 8));
        binding.btnAppend.setOnClickListener(new PhotoDiameterClickListener(this, 1));
        binding.btnRetake.setOnClickListener(new PhotoDiameterClickListener(this, 2));
        binding.btnCancel.setOnClickListener(new PhotoDiameterClickListener(this, 3));
        binding.btnInstructions.setOnClickListener(new PhotoDiameterClickListener(this, 4));

        binding.measureEditor.setMlDebugEnabled(false);

        setupProfileDropdown();
        // On the first call lastProfileKey is still null, so this only records the current profile
        // id and clears nothing.
        checkProfileChanged();

        Iterable<CalibrationProfile> currentProfiles = CalibrationProfiles.getProfiles(this);
        ArrayList arrayList = new ArrayList();
        for (Object o : currentProfiles) {
            if (((CalibrationProfile) o).isCalibrated()) {
                arrayList.add(o);
            }
        }

        // Chooses among three starts: no calibrated profile shows the empty state, calibrated
        // profiles with none active show a selection prompt, and an active profile opens the
        // camera at once.
        if (arrayList.isEmpty()) {
            showEmptyState();
        } else if (CalibrationProfiles.getActiveProfile(this) == null) {
            binding.measureProfileLabel.setVisibility(View.VISIBLE);
            binding.measureProfileLabel.setText(getString(R.string.calibration_profile_dropdown_hint));
        } else {
            launchCamera();
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels both jobs so their coroutines stop working with this activity once it is
        // destroyed.
        Job job = this.pendingJob;
        if (job != null) {
            job.cancel(null);
        }
        Job job2 = this.secondaryJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        super.onDestroy();
    }

    /**
     * Profiles may have changed on another screen, so the dropdown is rebuilt and a profile switch
     * clears pending values before the labels are refreshed. The live diameter is recomputed only
     * while the editor panel is visible.
     */
    @Override
    public final void onResume() {
        super.onResume();
        setupProfileDropdown();
        checkProfileChanged();
        updateUsedProfile();

        if (binding.editorPanel.getVisibility() == View.VISIBLE) {
            updateLiveDiameter();
        }
    }

    /**
     * Clears pending diameters when the active profile id differs from the one last seen, because
     * those values used another calibration. A change from "a" to "b" or from "a" to no profile
     * clears them, and a null last key never does.
     */
    public final void checkProfileChanged() {
        CalibrationProfile profile = CalibrationProfiles.getActiveProfile(this);
        String str = this.lastProfileKey;
        if (str != null && !Objects.equals(profile != null ? profile.id : null, str)) {
            this.pendingDiameters.clear();
            updatePendingLabel();
        }
        this.lastProfileKey = profile != null ? profile.id : null;
    }

    /**
     * A null text gives an intent without "measured_diameter_text", as cancelMeasurement uses. The
     * location is added only when both coordinates are set.
     */
    public final Intent buildResultIntent(String str) {
        Intent intent = new Intent();
        if (str != null) {
            intent.putExtra("measured_diameter_text", str);
        }
        Double latitude = this.capturedLatitude;
        Double longitude = this.capturedLongitude;
        if (latitude != null && longitude != null) {
            intent.putExtra("captured_latitude", latitude.doubleValue());
            intent.putExtra("captured_longitude", longitude.doubleValue());
        }
        return intent;
    }

    /**
     * Without a detected trunk the markers go back onto the measure line, for the user to place.
     */
    public final void onDetectionFailed() {
        // While guideFrozen is true this call has no effect, so frozen markers stay in place.
        refreshCalibrationView(this);
    }

    /**
     * Hides and empties the debug info view and redraws the editor.
     */
    public final void clearHintLabel() {
        binding.measureEditor.invalidate();
        binding.mlDebugInfo.setVisibility(View.GONE);
        binding.mlDebugInfo.setText("");
    }

}
