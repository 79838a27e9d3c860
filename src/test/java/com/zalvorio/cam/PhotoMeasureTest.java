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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = IntegrityPassed.class)
public class PhotoMeasureTest {

    /** A dark 400x300 photo with a light trunk 100 px wide, x 150..249. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 40, 40));
        for (int y = 0; y < 300; y++) {
            for (int x = 150; x < 250; x++) bitmap.setPixel(x, y, Color.rgb(200, 190, 180));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trunk.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idleUntilShown(TextView view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTrunkMarkedOnThePhotoGivesItsDiameterThroughTheProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 50 cm spanned 200 px on a reference photo taken 1.5 m away: 0.25 cm per pixel.
        CalibrationProfiles.saveProfile(app, new CalibrationProfile("p", "Field", 1.5f, 50f, 200f, 0.25f, 4f, 400, 300, "test", 1L, 1L));
        CalibrationProfiles.setActiveProfileId(app, "p");
        PhotoDiameterMeasureActivity activity = Robolectric.buildActivity(PhotoDiameterMeasureActivity.class).setup().get();
        // With an active profile the camera opens at once.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(camera.getBooleanExtra("diameter_measure_photo", false));

        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result_photo_path", photo().getPath()));
        idleUntilShown(activity.binding.trunkDetectionStatus);
        // No model ships here, so detection leaves the edges to the user.
        assertEquals(activity.getString(R.string.trunk_model_missing), activity.binding.trunkDetectionStatus.getText().toString());

        CalibrationEditorView editor = activity.binding.measureEditor;
        editor.setMarkers(new PointF(150f, 174f), new PointF(250f, 174f));
        // 100 px at 0.25 cm/px is 25 cm; the 1.5 m distance adds 25² / 600, 1.04 cm.
        assertEquals("Diameter: 26.0 cm (+1.0)", editor.liveDiameterLabel);
        activity.binding.btnOk.performClick();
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
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.binding.btnTakePhoto.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(camera.getBooleanExtra("calibration_photo", false));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result_photo_path", photo().getPath()));
        // The 50 cm reference spans 200 px.
        activity.binding.calibrationEditor.setMarkers(new PointF(100f, 170f), new PointF(300f, 170f));
        activity.binding.knownDistanceInput.setText("50");
        assertEquals("0.25000 cm per px · 4.00 px per cm", activity.binding.liveResultText.getText().toString());
        activity.binding.btnSave.performClick();

        CalibrationProfile profile = CalibrationProfiles.getActiveProfile(app);
        assertEquals("Field", profile.name);
        assertEquals(1.5f, profile.distanceMeters, 1e-6f);
        assertEquals(0.25f, profile.cmPerPixel, 1e-6f);
        assertEquals(400, profile.imageWidth);
        assertEquals(View.VISIBLE, activity.binding.profilesPanel.getVisibility());
    }

    @Test
    public void theOldCalibrationMigratesIntoTheActiveProfileAndDeletingItLeavesNoneActive() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("photo_calibration_prefs", 0).edit().putLong("createdAt", 5L).putFloat("knownDistanceCm", 50f)
                .putFloat("horizontalPixelDistance", 200f).putFloat("cmPerPixel", 0.25f).putFloat("pixelsPerCm", 4f).commit();
        CalibrationProfile migrated = CalibrationProfiles.getActiveProfile(app);
        assertEquals(0.25f, migrated.cmPerPixel, 0f);
        assertEquals(1, CalibrationProfiles.getProfiles(app).size());

        PhotoCalibrationActivity activity = Robolectric.buildActivity(PhotoCalibrationActivity.class).setup().get();
        activity.binding.profilesListContainer.getChildAt(0).findViewById(R.id.btnDeleteProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CalibrationProfiles.getProfiles(app).size());
        assertEquals(null, CalibrationProfiles.getActiveProfileId(app));
        assertEquals(View.VISIBLE, activity.binding.noProfilesText.getVisibility());
    }
}
