/*
 * Tests how LicenseManager treats a demo licence as its counted records grow, with IntegrityPassed
 * shadowing the integrity check. The licence lives in the zalvorio_license preferences. The demo's
 * progress is the string set under demo_counted_record_ids, and getLicense derives the remaining
 * count from its size. At twenty the state becomes DEMO_EXHAUSTED and unlicensed.
 * showLicenseDialog then shows the exhausted message, and its OK button starts ActivationActivity.
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.core.LicenseDetails;
import app.core.LicenseManager;
import app.core.LicenseState;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The demo licence's record limit, behind the integrity check (IntegrityPassed). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntegrityPassed.class, instrumentedPackages = "app.core")
public class DemoModeTest {

    private static SharedPreferences licence() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE);
    }

    @Test
    public void theDemoStopsAtItsLimit() {
        Set<String> counted = new HashSet<>();
        // Nineteen distinct ids; being a set, a repeated id would not count twice.
        for (int i = 1; i <= 19; i++) {
            counted.add("record-" + i);
        }
        licence().edit().putString("license_key", "DEMO00000001").putString("status", "active")
                .putBoolean("is_demo", true).putStringSet("demo_counted_record_ids", counted).commit();
        LicenseDetails nineteen = LicenseManager.getLicense(RuntimeEnvironment.getApplication());
        assertTrue(nineteen.isLicensed());
        // 19 counted against a limit of 20 leaves 1 remaining.
        assertEquals(Integer.valueOf(1), nineteen.getDemoRemaining());

        counted.add("record-20");
        // The whole set is written again, because the preference holds one string set.
        licence().edit().putStringSet("demo_counted_record_ids", counted).commit();
        LicenseDetails twenty = LicenseManager.getLicense(RuntimeEnvironment.getApplication());
        // Twenty ids reach the limit, so the state flips to exhausted and the licence stops
        // counting as valid.
        assertEquals(LicenseState.DEMO_EXHAUSTED, twenty.getState());
        assertFalse(twenty.isLicensed());

        // A plain AppCompatActivity is enough to host the dialog.
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LicenseManager.showLicenseDialog(screen, twenty);
        // The dialog appears through main-thread work, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.demo_exhausted_message),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK offers the activation screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activation screen is started from queued work, hence the second idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zalvorio.cam.ActivationActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
