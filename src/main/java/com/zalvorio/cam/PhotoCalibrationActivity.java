/*
 * Runs a screen for calibrating image scale against a known distance, switching among three
 * panels: a profile list, a photo-source chooser and a marker editor. resetState shows the profile
 * list and rebuilds it from CalibrationProfiles. loadProfile records the chosen profile and moves to
 * the photo-source panel through clearImage. loadImage decodes a file, corrects it for its EXIF
 * orientation, hands it to the CalibrationEditorView and opens the editor, where updateResultText
 * derives the pixel span, a vertical misalignment warning and both scale ratios from the two
 * markers and the known-distance field. The bitmap field is shared by these steps, is recycled
 * whenever the screen leaves the editor, and every method needs onCreate to have set binding
 * first.
 */
package com.zalvorio.cam;

import app.ActionClickListener;
import app.core.AlertDialogBuilder;
import app.CalibrationFormatter;
import app.core.CalibrationProfile;
import app.core.CalibrationResultCallback;
import app.core.CalibrationProfiles;
import app.core.CoroutineAction;
import app.KnownDistanceWatcher;
import app.MarkersChangedCallback;
import app.DialogConfirmListener;
import app.core.DialogParams;
import app.EditorActionListener;
import app.FieldFocusListener;
import app.core.GridConfig;
import app.core.GridSettings;
import app.core.Intrinsics;
import app.core.MeasureGrid;
import app.ProfileActionListener;
import app.core.ReportHelpers;
import app.core.ResultContract;
import app.core.StringUtils;
import shared.AppHelpers;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.databinding.ActivityPhotoCalibrationBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;

public final class PhotoCalibrationActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set once in onCreate. Every method reads it again before each use; if it is still null, the
     * method calls Intrinsics.F with the name "binding" and then executes throw null, which the
     * language turns into a NullPointerException. Calling any of these methods before onCreate
     * therefore fails.
     */
    public ActivityPhotoCalibrationBinding binding;

    /**
     * When non-null, loadImage builds the overlay grid from these settings. When null, it falls
     * back to a default grid centred at half the width and 58% of the height.
     */
    public GridSettings calibration;

    /**
     * The image currently in the editor, already corrected for EXIF orientation. It is owned here:
     * clearImage and resetState recycle it and null the field, and updateResultText uses its
     * height to set the misalignment threshold.
     */
    public Bitmap bitmap;

    public final ActivityResultLauncher takePictureLauncher;

    public final ActivityResultLauncher pickImageLauncher;
    public String profileName;

    /**
     * Both launchers are created while the activity is constructed. Their
     * CalibrationResultCallback instances differ only by index: 0 for the take-picture launcher,
     * built with ResultContract(3), and 1 for the pick-image launcher, built with
     * ResultContract(0).
     */
    public PhotoCalibrationActivity() {
        this.takePictureLauncher = registerForActivityResult(new ResultContract(3), new CalibrationResultCallback(this, 0));
        this.pickImageLauncher = registerForActivityResult(new ResultContract(0), new CalibrationResultCallback(this, 1));
    }

    /**
     * profileName ends up holding the string passed in, even when no profile matches it, not the
     * profile's display name. The label shows the matched profile's name, or an empty string when
     * the lookup fails or the name is null. clearImage then moves the screen to the photo-source
     * panel and drops any previous image.
     */
    public final void loadProfile(final String string) {
        this.profileName = string;
        final CalibrationProfile profile = CalibrationProfiles.findProfile(this, string);
        final ActivityPhotoCalibrationBinding binding = this.binding;
        if (binding != null) {
            String name;
            if (profile == null || (name = profile.name) == null) {
                name = "";
            }
            binding.calibratingProfileLabel.setText(name);
            this.clearImage();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Recomputes the three live readouts from the editor markers, the loaded bitmap and the
     * known-distance field. It reads everything afresh on each call, so it can run after any
     * change. getHorizontalSpan may return null, and the vertical difference stays null unless
     * both pointA and pointB are set.
     */
    public final void updateResultText() {
        final ActivityPhotoCalibrationBinding binding = this.binding;

        Float horizontalPx;

        CalibrationEditorView editor;
        PointF pointA;
        PointF pointB;
        Float verticalDiff;

        float maxDiffThreshold;

        String pxText;

        String resultText;

        if (binding != null) {
            horizontalPx = binding.calibrationEditor.getHorizontalSpan();

            editor = binding.calibrationEditor;
            pointA = editor.pointA;
            if (pointA != null) {
                pointB = editor.pointB;
                if (pointB != null) {
                    // Only the absolute vertical gap matters, so the marker order does not.
                    // Example: pointA.y 1200 and pointB.y 1350 give 150.
                    verticalDiff = Math.abs(pointB.y - pointA.y);
                } else {
                    verticalDiff = null;
                }
            } else {
                verticalDiff = null;
            }

            final Bitmap bitmap = this.bitmap;
            boolean showWarning = false;
            if (bitmap != null) {
                // The threshold scales with the image height. Without a bitmap the base is 1.0, so
                // the 5% limit is 0.05 px and any nonzero vertical gap raises the warning.
                maxDiffThreshold = bitmap.getHeight();
            } else {
                maxDiffThreshold = 1.0f;
            }

            final ActivityPhotoCalibrationBinding binding2 = this.binding;
            if (binding2 != null) {
                if (horizontalPx != null) {
                    // The span is truncated to an int for display, so 412.9 shows as 412.
                    pxText = this.getString(R.string.calibration_horizontal_px, (int) horizontalPx.floatValue());
                } else {
                    pxText = this.getString(R.string.calibration_mark_both_points);
                }
                binding2.horizontalPxText.setText(pxText);

                final ActivityPhotoCalibrationBinding binding3 = this.binding;
                if (binding3 != null) {

                    // Check if points are too far apart vertically
                    if (verticalDiff != null && verticalDiff > maxDiffThreshold * 0.05f) {
                        showWarning = true;
                    }

                    // With a 3000 px tall bitmap the limit is 150 px, so a 151 px gap shows the
                    // warning and a 150 px gap hides it. A missing marker leaves verticalDiff null
                    // and the warning hidden.
                    binding3.yDiffWarning.setVisibility(showWarning ? View.VISIBLE : View.GONE);

                    final ActivityPhotoCalibrationBinding binding4 = this.binding;
                    if (binding4 != null) {
                        Float known = null;
                        final Editable text = binding4.knownDistanceInput.getText();
                        if (text != null) {
                            // Null text leaves known null. Whatever parseFloat returns, anything
                            // that is not a positive number falls through to the hint branches
                            // below.
                            known = StringsKt.toFloatOrNull(text.toString());
                        }

                        ActivityPhotoCalibrationBinding binding5 = this.binding;
                        if (binding5 != null) {
                            // Both values must be positive, which rules out dividing by zero and
                            // negative scales. Example: known 20 and a span of 400 px format as
                            // 0.05000 units per pixel and 20.00 pixels per unit.
                            if (horizontalPx != null && known != null && known > 0.0f && horizontalPx > 0.0f) {

                                resultText = this.getString(
                                    R.string.calibration_result_format,
                                    String.format("%.5f", known / horizontalPx),
                                    String.format("%.2f", horizontalPx / known)
                                );

                            } else if (horizontalPx != null) {
                                // A span exists but there is no usable distance, so the user is
                                // asked for one. With no span at all, the tap hint is shown
                                // instead.
                                resultText = this.getString(R.string.calibration_enter_distance_hint);
                            } else {
                                resultText = this.getString(R.string.calibration_tap_hint);
                            }

                            binding5.liveResultText.setText(resultText);

                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPhotoCalibrationBinding binding = ActivityPhotoCalibrationBinding.inflate(getLayoutInflater());
        this.binding = binding;
        if (binding != null) {
            setContentView(binding.rootView);
            AppHelpers.applyEdgeToEdge(this);

            binding = this.binding;
            if (binding != null) {
                AppHelpers.applyInsetsPadding(binding.calibrationToolbar, false, false, 0, 0, 1018);

                // Only in non-debuggable builds
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    ReportHelpers.enforceAppIntegrity(this);
                    int check = getApplicationInfo().flags;
                }

                // Set up button listeners
                binding = this.binding;
                if (binding != null) {
                    // Each ActionClickListener gets this activity and an index, and the index is
                    // the only thing that tells them apart. The indices run 4, 5, 6, 7 for back,
                    // add profile, take photo and gallery, then 0 to 3 for cancel source, save,
                    // retake and cancel.
                    binding.btnBack.setOnClickListener(new ActionClickListener(this, 4));

                    binding = this.binding;
                    if (binding != null) {
                        binding.btnAddProfile.setOnClickListener(new ActionClickListener(this, 5));

                        binding = this.binding;
                        if (binding != null) {
                            binding.btnTakePhoto.setOnClickListener(new ActionClickListener(this, 6));

                            binding = this.binding;
                            if (binding != null) {
                                binding.btnPickGallery.setOnClickListener(new ActionClickListener(this, 7));

                                binding = this.binding;
                                if (binding != null) {
                                    binding.btnCancelSource.setOnClickListener(new ActionClickListener(this, 0));

                                    binding = this.binding;
                                    if (binding != null) {
                                        binding.btnSave.setOnClickListener(new ActionClickListener(this, 1));

                                        binding = this.binding;
                                        if (binding != null) {
                                            binding.btnRetake.setOnClickListener(new ActionClickListener(this, 2));

                                            binding = this.binding;
                                            if (binding != null) {
                                                binding.btnCancel.setOnClickListener(new ActionClickListener(this, 3));

                                                binding = this.binding;
                                                if (binding != null) {
                                                    // Moved markers and a typed distance both update the
                                                    // readouts.
                                                    binding.calibrationEditor.setOnMarkersChanged(new MarkersChangedCallback(this));

                                                    binding = this.binding;
                                                    if (binding != null) {
                                                        binding.knownDistanceInput.addTextChangedListener(
                                                            new KnownDistanceWatcher(this)
                                                        );

                                                        binding = this.binding;
                                                        if (binding != null) {
                                                            binding.knownDistanceInput.setOnEditorActionListener(
                                                                new EditorActionListener(this)
                                                            );

                                                            // Ends setup in the profile-list state. This also
                                                            // runs refreshProfiles, so the list is filled on
                                                            // first display.
                                                            this.resetState();

                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        final ActivityPhotoCalibrationBinding binding = this.binding;
        if (binding != null) {
            // The list is rebuilt only while it is visible. Profiles added or changed while the
            // activity was paused therefore appear on return, and the editor and photo-source
            // panels are left untouched.
            if (binding.profilesPanel.getVisibility() == View.VISIBLE) {
                this.refreshProfiles();
            }
            return;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Decodes the file at full size, rotates or mirrors it to match its EXIF orientation, and
     * opens the editor with a grid and snap guides computed from the corrected dimensions. A
     * missing file returns silently. A file that does not decode shows a toast and leaves the
     * current screen and bitmap unchanged.
     */
    public final void loadImage(final File file) {
        int orientation = 1;
        if (!file.exists()) {
            return;
        }

        // Orientation defaults to 1, meaning no transform. If reading EXIF throws, the default
        // stays and the image is shown as decoded.
        try {
            final ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            orientation = exifInterface.getAttributeInt("Orientation", 1);
        } catch (final Exception ignored) {
        }

        final Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (decoded == null) {
            Toast.makeText(this, this.getString(R.string.calibration_load_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The switch follows the EXIF orientation codes: 3 rotates 180°, 6 rotates 90° and 8
        // rotates 270°. Codes 2 and 4 mirror horizontally and vertically, and 5 and 7 mirror
        // horizontally after rotating, because postScale applies the flip after the rotation
        // already on the matrix. Codes outside 1 to 8 leave the image as decoded.
        final Matrix matrix = new Matrix();
        final Bitmap bitmap;
        switch (orientation) {
            case 1:
                bitmap = decoded;
                break;

            case 8:
                matrix.postRotate(270.0f);
                // Width and height swap for 90° and 270° turns, so a 4000×3000 decode becomes
                // 3000×4000. With filter set to true, the transformed copy is smoothed.
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            case 7:
                matrix.postRotate(270.0f);
                matrix.postScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            case 6:
                matrix.postRotate(90.0f);
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            case 5:
                matrix.postRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            case 4:
                matrix.preScale(1.0f, -1.0f);
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            case 3:
                matrix.postRotate(180.0f);
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            case 2:
                matrix.preScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                break;

            default:
                bitmap = decoded;
        }

        // Codes 1 and the default reuse the decoded bitmap itself, so it is recycled only when a
        // separate copy was made. Recycling the bitmap about to be displayed would leave the
        // editor drawing a dead bitmap.
        if (bitmap != decoded) {
            decoded.recycle();
        }

        this.bitmap = bitmap;
        final ActivityPhotoCalibrationBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.calibrationEditor.setBitmap(bitmap);

        final GridSettings calibration = this.calibration;
        GridConfig defaultSize;

        // Grid is computed from the (possibly rotated) bitmap dimensions
        if (calibration != null) {
            defaultSize = MeasureGrid.fromGrid(
                bitmap.getWidth(), bitmap.getHeight(), calibration, 10.0f, null
            );
        } else {
            // The fallback grid centre sits at half the width and 58% of the height. For a
            // 3000×4000 image that is x 1500 and y 2320.
            float expandX = 0.5f;
            float expandY = 0.58f;
            defaultSize = MeasureGrid.fromGuide(
                bitmap.getWidth(), bitmap.getHeight(), (float) bitmap.getWidth() * expandX,
                (float) bitmap.getHeight() * expandY, 10.0f, null
            );
        }

        // snapX is stored as a fraction of the width, while snapY receives centerY unchanged.
        // Example: centerX 1500 on a 3000 px wide image gives snapX 0.5.
        final float guideRatio = (float) defaultSize.centerX / (float) bitmap.getWidth();
        final ActivityPhotoCalibrationBinding binding3 = this.binding;
        if (binding3 != null) {
            final Float snapY = defaultSize.centerY;
            final Float snapX = guideRatio;
            final CalibrationEditorView calibrationEditor = binding3.calibrationEditor;
            calibrationEditor.snapY = snapY;
            calibrationEditor.snapX = snapX;
            calibrationEditor.showSnapGuides = true;
            // The snap fields are written directly, so invalidate() is what makes the view redraw
            // with the guides.
            calibrationEditor.invalidate();
            final ActivityPhotoCalibrationBinding binding4 = this.binding;

            if (binding4 != null) {
                // Show the editor panel
                binding4.profilesPanel.setVisibility(View.GONE);
                binding4.photoSourcePanel.setVisibility(View.GONE);
                binding4.editorPanel.setVisibility(View.VISIBLE);
                // The editor opens with a blank distance field, no error, an empty span label, the
                // tap hint and the warning hidden. Nothing from a previous image carries over
                // until updateResultText runs again.
                final Editable editable = binding4.knownDistanceInput.getText();
                if (editable != null) {
                    editable.clear();
                }

                binding4.knownDistanceInput.setError((CharSequence) null);
                binding4.horizontalPxText.setText((CharSequence) "");
                binding4.liveResultText.setText((CharSequence) this.getString(R.string.calibration_tap_hint));
                binding4.yDiffWarning.setVisibility(View.GONE);

                AppHelpers.applyInsetsPadding(binding4.controlPanel, false, true, 0, 0, 988);
                // setOnFocusChangeListener replaces any earlier listener, so repeated loads leave
                // a single focus listener on the field.
                binding4.knownDistanceInput.setOnFocusChangeListener(new FieldFocusListener(this, 2));
                return;
            }
        }

        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Rebuilds the profile screen from CalibrationProfiles on every call: first the summary of the
     * active profile, then one inflated row per stored profile. removeAllViews runs first, so
     * repeated calls from onResume and resetState replace the rows instead of appending
     * duplicates.
     */
    public final void refreshProfiles() {
        String id = CalibrationProfiles.getActiveProfileId(this);
        CalibrationProfile activeProfile = null;
        if (id != null) {
            activeProfile = CalibrationProfiles.findProfile(this, id);
        }
        final ActivityPhotoCalibrationBinding binding = this.binding;
        String activeProfileText;
        List<CalibrationProfile> profiles;
        ActivityPhotoCalibrationBinding binding1;
        ActivityPhotoCalibrationBinding binding2;
        int noProfilesVisibility;
        final LayoutInflater inflater;

        if (binding != null) {
            final SimpleDateFormat dateFormat = CalibrationFormatter.DATE_FORMAT;
            // A stored active id with no matching profile is treated the same as having no active
            // id.
            if (activeProfile == null) {
                activeProfileText = this.getString(R.string.calibration_no_active_profile);
                Intrinsics.checkNotNullExpressionValue(activeProfileText, "getString(...)");
            } else {
                final StringBuilder sb = new StringBuilder();
                sb.append(this.getString(R.string.calibration_active_named, new Object[] {activeProfile.name}));
                sb.append('\n');
                // A calibrated profile shows its formatted calibration info and the time from
                // updatedAt, formatted with CalibrationFormatter.DATE_FORMAT. Any other profile
                // shows only the not-calibrated line.
                if (activeProfile.isCalibrated()) {
                    sb.append(CalibrationFormatter.formatCalibrationInfo(this, activeProfile));
                    sb.append('\n');
                    final String updated = CalibrationFormatter.DATE_FORMAT.format(new Date(activeProfile.updatedAt));
                    Intrinsics.checkNotNullExpressionValue(updated, "format(...)");
                    sb.append(this.getString(R.string.calibration_profile_updated, updated));
                } else {
                    sb.append(this.getString(R.string.calibration_profile_not_calibrated));
                }

                activeProfileText = sb.toString();
                Intrinsics.checkNotNullExpressionValue(activeProfileText, "toString(...)");
                activeProfileText = StringUtils.trim(activeProfileText).toString();
            }

            binding.activeProfileText.setText((CharSequence) activeProfileText);
            binding1 = this.binding;
            if (binding1 != null) {
                binding1.profilesListContainer.removeAllViews();
                profiles = CalibrationProfiles.getProfiles(this);
                // The active id is read again here and compared with each profile id. A null id
                // makes equals return false for every row, so no badge is shown.
                id = CalibrationProfiles.getActiveProfileId(this);
                binding2 = this.binding;
                if (binding2 != null) {
                    // An empty list shows the no-profiles text, and the loop below adds nothing.
                    if (profiles.isEmpty()) {
                        noProfilesVisibility = View.VISIBLE;
                    } else {
                        noProfilesVisibility = View.GONE;
                    }

                    binding2.noProfilesText.setVisibility(noProfilesVisibility);

                    inflater = LayoutInflater.from(this);
                    for (CalibrationProfile calibrationProfile : profiles) {
                        final ActivityPhotoCalibrationBinding binding5 = this.binding;
                        if (binding5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Each row is inflated with the container as parent for layout parameters
                        // but not attached. It is added only after all its text and listeners are
                        // set.
                        final View itemView = inflater.inflate(R.layout.item_calibration_profile, binding5.profilesListContainer, false);
                        ((TextView) itemView.findViewById(R.id.profileName)).setText(calibrationProfile.name);
                        final TextView textView = (TextView) itemView.findViewById(R.id.profileMeta);
                        final SimpleDateFormat itemDateFormat = CalibrationFormatter.DATE_FORMAT;
                        final StringBuilder sb2 = new StringBuilder();
                        final Number distance = calibrationProfile.distanceMeters;
                        // The distance line appears only for a positive value; a null, zero or
                        // negative distance is left out. Example: a distance of 2.5 adds one
                        // formatted line followed by a newline before the calibration details.
                        if (distance != null) {
                            final float floatValue = distance.floatValue();
                            if (floatValue > 0.0f) {
                                sb2.append(this.getString(R.string.calibration_profile_distance_value, floatValue));
                                sb2.append('\n');
                            }
                        }
                        if (calibrationProfile.isCalibrated()) {
                            sb2.append(CalibrationFormatter.formatCalibrationInfo(this, calibrationProfile));
                            sb2.append('\n');
                            final String updated = CalibrationFormatter.DATE_FORMAT.format(new Date(calibrationProfile.updatedAt));
                            Intrinsics.checkNotNullExpressionValue(updated, "format(...)");
                            sb2.append(this.getString(R.string.calibration_profile_updated, updated));
                        } else {
                            sb2.append(this.getString(R.string.calibration_profile_not_calibrated));
                        }
                        String metaText = sb2.toString();
                        Intrinsics.checkNotNullExpressionValue((Object) metaText, "toString(...)");
                        textView.setText((CharSequence) StringUtils.trim((CharSequence) metaText).toString());
                        // The badge is visible only on the row whose id equals the active id.
                        // Below, the row's four buttons each get a ProfileActionListener holding
                        // this row's profile and an index: 0 select, 1 recalibrate, 2 edit, 3
                        // delete.
                        if (calibrationProfile.id.equals(id)) {
                            ((TextView) itemView.findViewById(R.id.profileActiveBadge)).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView) itemView.findViewById(R.id.profileActiveBadge)).setVisibility(View.GONE);
                        }
                        ((Button) itemView.findViewById(R.id.btnSelectProfile)).setOnClickListener(new ProfileActionListener(this, calibrationProfile, 0));
                        ((Button) itemView.findViewById(R.id.btnRecalibrateProfile)).setOnClickListener(new ProfileActionListener(this, calibrationProfile, 1));
                        ((Button) itemView.findViewById(R.id.btnEditProfile)).setOnClickListener(new ProfileActionListener(this, calibrationProfile, 2));
                        ((Button) itemView.findViewById(R.id.btnDeleteProfile)).setOnClickListener(new ProfileActionListener(this, calibrationProfile, 3));
                        final ActivityPhotoCalibrationBinding binding6 = this.binding;
                        if (binding6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        binding6.profilesListContainer.addView(itemView);
                    }
                    return;
                }
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Moves to the photo-source panel and releases the current image. Unlike resetState, it keeps
     * profileName and leaves the list alone, which is what loadProfile relies on right after
     * setting profileName.
     */
    public final void clearImage() {
        final ActivityPhotoCalibrationBinding binding = this.binding;
        if (binding != null) {
            binding.profilesPanel.setVisibility(View.GONE);
            final ActivityPhotoCalibrationBinding binding2 = this.binding;
            if (binding2 != null) {
                binding2.photoSourcePanel.setVisibility(View.VISIBLE);
                final ActivityPhotoCalibrationBinding binding3 = this.binding;
                if (binding3 != null) {
                    binding3.editorPanel.setVisibility(View.GONE);
                    final Bitmap bitmap = this.bitmap;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // With the field null, updateResultText uses the 1.0 threshold base until a
                    // new image loads.
                    this.bitmap = null;
                    return;
                }
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Builds and shows the profile form dialog. Inputs are prefilled only for non-null arguments,
     * so a new profile starts with empty fields. Here editingId only chooses the title, new or
     * edit. The confirm button hands both inputs, this activity and the action to
     * DialogConfirmListener, and the cancel button has no listener.
     */
    public final void showProfileDialog(final String initialName, final String initialDistance, final String editingId, final CoroutineAction action) {
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_calibration_profile_form, null);

        final EditText editText = (EditText) dialogView.findViewById(R.id.profileNameInput);
        final EditText editText2 = (EditText) dialogView.findViewById(R.id.profileDistanceInput);
        if (initialName != null) {
            editText.setText(initialName);
        }
        if (initialDistance != null) {
            editText2.setText(initialDistance);
        }
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);

        alertDialogBuilder.setTitle(editingId == null ? R.string.calibration_new_profile : R.string.calibration_profile_edit);
        ((DialogParams) alertDialogBuilder.params).view = dialogView;
        alertDialogBuilder.setPositiveButton(R.string.calibration_continue, new DialogConfirmListener(editText, this, editText2, action));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
    }

    /**
     * Returns to the profile list, which is also the starting state that onCreate sets. It shows
     * only profilesPanel, recycles and drops the bitmap, clears profileName and rebuilds the list.
     */
    public final void resetState() {
        final ActivityPhotoCalibrationBinding binding = this.binding;
        if (binding != null) {
            binding.profilesPanel.setVisibility(View.VISIBLE);
            final ActivityPhotoCalibrationBinding binding2 = this.binding;
            if (binding2 != null) {
                binding2.photoSourcePanel.setVisibility(View.GONE);
                final ActivityPhotoCalibrationBinding binding3 = this.binding;
                if (binding3 != null) {
                    binding3.editorPanel.setVisibility(View.GONE);
                    final Bitmap bitmap = this.bitmap;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    this.bitmap = null;
                    // profileName is cleared here but not in clearImage, so leaving through this
                    // path forgets which profile was being calibrated.
                    this.profileName = null;
                    this.refreshProfiles();
                    return;
                }
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

}
