/*
 * Checks photo-based trunk diameter measurement and calibration under Robolectric with native
 * graphics, so Bitmap pixels hold real colours. photo() draws a 400x300 picture with a 60 px
 * vertical band and saves it as a PNG. measure() saves and activates a 0.25 cm/px profile, opens
 * PhotoDiameterMeasureActivity, answers its camera request with that file and waits for detection
 * to report. The calibration tests drive PhotoCalibrationActivity through its profile dialog, the
 * camera result and the markers, then read the outcome back through CalibrationProfiles.
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.CalibrationProfile;
import app.core.CalibrationProfiles;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = IntegrityPassed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMeasureTest {

    /** A 400x300 photo in background colour with a trunk 60 px wide, x 170..229. */
    private static File photo(int background, int trunk) throws Exception {
        // ARGB_8888 keeps exact colours and PNG is lossless, so the band's edges fall exactly at x
        // 170 and x 230 in the saved file.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int y = 0; y < 300; y++) {
            for (int x = 170; x < 230; x++) bitmap.setPixel(x, y, trunk);
        }
        // Every call overwrites the same cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trunk.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idleUntilShown(TextView view) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms for the status text to be set. It returns quietly when
        // time runs out and leaves the assertions to catch it.
        for (int i = 0; i < 250 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The measure screen with a 0.25 cm/px profile taken 1.5 m away, given the photo from its camera. */
    private static PhotoDiameterMeasureActivity measure(File photo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 50 cm spanned 200 px on a reference photo taken 1.5 m away: 0.25 cm per pixel.
        CalibrationProfiles.saveProfile(app, new CalibrationProfile("p", "Field", 1.5f, 50f, 200f, 0.25f, 4f, 400, 300, "test", 1L, 1L));
        CalibrationProfiles.setActiveProfileId(app, "p");
        PhotoDiameterMeasureActivity activity = Robolectric.buildActivity(PhotoDiameterMeasureActivity.class).setup().get();
        // With an active profile the camera opens at once.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(camera.getBooleanExtra("diameter_measure_photo", false));
        // The photo path is returned under result_photo_path, the key the screen reads back from
        // its camera.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result_photo_path", photo.getPath()));
        idleUntilShown(activity.binding.trunkDetectionStatus);
        return activity;
    }

    @Test
    public void aTrunkDetectedOnThePhotoIsMarkedAtItsEdges() throws Exception {
        // A dark trunk on a light background, on the guide's measure line at y 174 (0.58 of 300).
        PhotoDiameterMeasureActivity activity = measure(photo(Color.rgb(220, 215, 205), Color.rgb(70, 50, 35)));
        assertEquals(activity.getString(R.string.trunk_detection_measure_line), activity.binding.trunkDetectionStatus.getText().toString());
        CalibrationEditorView editor = activity.binding.measureEditor;
        // The edges fall at the first trunk column, 170, and one past the last, 230, so the two
        // markers span the 60 px width.
        assertEquals(new PointF(170f, 174f), editor.pointA);
        assertEquals(new PointF(230f, 174f), editor.pointB);
        // 60 px at 0.25 cm/px is 15 cm; the 1.5 m distance adds 15² / 600, 0.4 cm.
        assertEquals("Diameter: 15.4 cm (+0.4)", editor.liveDiameterLabel);
    }

    @Test
    public void aTrunkMarkedOnThePhotoGivesItsDiameterThroughTheProfile() throws Exception {
        int grey = Color.rgb(120, 120, 120);
        PhotoDiameterMeasureActivity activity = measure(photo(grey, grey));
        // A plain photo holds no trunk, so detection leaves the edges to the user.
        assertEquals(activity.getString(R.string.trunk_detection_failed_reason, "no trunk"), activity.binding.trunkDetectionStatus.getText().toString());

        CalibrationEditorView editor = activity.binding.measureEditor;
        // Markers set by hand take the place of the failed detection, and 250 − 150 gives 100 px.
        editor.setMarkers(new PointF(150f, 174f), new PointF(250f, 174f));
        // 100 px at 0.25 cm/px is 25 cm; the 1.5 m distance adds 25² / 600, 1.04 cm.
        assertEquals("Diameter: 26.0 cm (+1.0)", editor.liveDiameterLabel);
        activity.binding.btnOk.performClick();
        // The result carries the diameter rounded to whole centimetres as text, so 26.04 cm
        // becomes "26".
        assertEquals("26", shadowOf(activity).getResultIntent().getStringExtra("measured_diameter_text"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReferencePhotoCalibratesTheProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoCalibrationActivity activity = Robolectric.buildActivity(PhotoCalibrationActivity.class).setup().get();
        activity.binding.btnAddProfile.performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.profileNameInput)).setText("Field");
        ((EditText) form.findViewById(R.id.profileDistanceInput)).setText("1.5");
        // Confirming the dialog creates the profile, and idling runs its posted work before the
        // photo step.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.binding.btnTakePhoto.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(camera.getBooleanExtra("calibration_photo", false));
        // This photo has a light band on dark ground. The reference span is set by the markers
        // below, not by detection.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result_photo_path", photo(Color.rgb(40, 40, 40), Color.rgb(200, 190, 180)).getPath()));
        // The 50 cm reference spans 200 px.
        activity.binding.calibrationEditor.setMarkers(new PointF(100f, 170f), new PointF(300f, 170f));
        activity.binding.knownDistanceInput.setText("50");
        // 50 cm over 200 px gives 50 / 200 = 0.25 cm per px and 200 / 50 = 4 px per cm, shown live
        // as the distance is typed.
        assertEquals("0.25000 cm per px · 4.00 px per cm", activity.binding.liveResultText.getText().toString());
        activity.binding.btnSave.performClick();

        CalibrationProfile profile = CalibrationProfiles.getActiveProfile(app);
        assertEquals("Field", profile.name);
        assertEquals(1.5f, profile.distanceMeters, 1e-6f);
        assertEquals(0.25f, profile.cmPerPixel, 1e-6f);
        // The 400 px width comes from the calibration photo.
        assertEquals(400, profile.imageWidth);
        assertEquals(View.VISIBLE, activity.binding.profilesPanel.getVisibility());
    }

    @Test
    public void theOldCalibrationMigratesIntoTheActiveProfileAndDeletingItLeavesNoneActive() {
        Application app = RuntimeEnvironment.getApplication();
        // getActiveProfile turns these photo_calibration_prefs values into one active profile and
        // keeps cmPerPixel exactly.
        app.getSharedPreferences("photo_calibration_prefs", 0).edit().putLong("createdAt", 5L).putFloat("knownDistanceCm", 50f)
                .putFloat("horizontalPixelDistance", 200f).putFloat("cmPerPixel", 0.25f).putFloat("pixelsPerCm", 4f).commit();
        CalibrationProfile migrated = CalibrationProfiles.getActiveProfile(app);
        assertEquals(0.25f, migrated.cmPerPixel, 0f);
        assertEquals(1, CalibrationProfiles.getProfiles(app).size());

        PhotoCalibrationActivity activity = Robolectric.buildActivity(PhotoCalibrationActivity.class).setup().get();
        // Deleting the only profile has to be confirmed in a dialog. Afterwards no profile is
        // active and the empty text shows.
        activity.binding.profilesListContainer.getChildAt(0).findViewById(R.id.btnDeleteProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion's posted work, so the list and the empty-state text are
        // refreshed before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CalibrationProfiles.getProfiles(app).size());
        assertEquals(null, CalibrationProfiles.getActiveProfileId(app));
        assertEquals(View.VISIBLE, activity.binding.noProfilesText.getVisibility());
    }
}
