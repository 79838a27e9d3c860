package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.core.LicenseDetails;
import app.core.LicenseManager;
import app.core.LicenseState;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.LicenseServerStandIn;

/** EULA, activation and the demo limit, behind the integrity check (IntegrityPassed). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntegrityPassed.class, instrumentedPackages = "app.core")
public class LicenseScreensTest {

    private static SharedPreferences licence() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE);
    }

    @Test
    public void acceptingTheEulaRoutesOnToPermissions() {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        assertFalse(eula.binding.eulaAgreeBtn.isEnabled());
        eula.binding.eulaCheckbox.performClick();
        eula.binding.eulaAgreeBtn.performClick();

        SharedPreferences legal = eula.getSharedPreferences("legal_prefs", Context.MODE_PRIVATE);
        assertTrue(legal.getBoolean("eula_accepted", false));
        assertEquals("1.6.5", legal.getString("eula_version", null));
        assertEquals(PermissionsSetupActivity.class.getName(),
                shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
        assertTrue(eula.isFinishing());
    }

    @Test
    public void activationIsRefusedWithTheServersError() throws Exception {
        LicenseServerStandIn.start();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);

        ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        screen.binding.licenseInput.setText("abcd-efgh-1234");
        screen.binding.activateButton.performClick();
        for (int i = 0; i < 300 && screen.binding.errorText.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        ProgramStartTest.report(screen);
        assertEquals(screen.getString(R.string.license_error_not_found), screen.binding.errorText.getText().toString());
        assertTrue(screen.binding.activateButton.isEnabled());
        assertTrue(LicenseServerStandIn.received.stream().anyMatch(r -> r.startsWith("/api/activate/")
                && r.contains("\"license_key\":\"ABCDEFGH1234\"")));
        assertEquals(null, licence().getString("license_key", null));
        assertTrue(LicenseManager.getLicense(screen).getState() == LicenseState.NOT_ACTIVATED);
    }

    @Test
    public void theDemoStopsAtItsLimit() {
        Set<String> counted = new HashSet<>();
        for (int i = 1; i <= 19; i++) {
            counted.add("record-" + i);
        }
        licence().edit().putString("license_key", "DEMO00000001").putString("status", "active")
                .putBoolean("is_demo", true).putStringSet("demo_counted_record_ids", counted).commit();
        LicenseDetails nineteen = LicenseManager.getLicense(RuntimeEnvironment.getApplication());
        assertTrue(nineteen.isLicensed());
        assertEquals(Integer.valueOf(1), nineteen.getDemoRemaining());

        counted.add("record-20");
        licence().edit().putStringSet("demo_counted_record_ids", counted).commit();
        LicenseDetails twenty = LicenseManager.getLicense(RuntimeEnvironment.getApplication());
        assertEquals(LicenseState.DEMO_EXHAUSTED, twenty.getState());
        assertFalse(twenty.isLicensed());

        Activity screen = Robolectric.buildActivity(EulaActivity.class).setup().get();
        LicenseManager.showLicenseDialog(screen, twenty);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.demo_exhausted_message),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
