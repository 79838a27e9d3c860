/*
 * Runs the EULA and licence activation screens under Robolectric, with the IntegrityPassed shadow
 * over app.core. The EULA test follows the checkbox, the agree button, the stored acceptance and
 * the hand-off to PermissionsSetupActivity. The activation test starts LicenseServerStandIn and
 * gives the active network internet capability. It then checks that a key the server refuses shows
 * the server's error, leaves nothing stored and keeps the state at NOT_ACTIVATED.
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import app.core.LicenseManager;
import app.core.LicenseState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.LicenseServerStandIn;

/** EULA and activation, behind the integrity check (IntegrityPassed). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntegrityPassed.class, instrumentedPackages = "app.core")
public class LicenseScreensTest {

    /**
     * Opens the preferences file the licence is stored in, which is read here to show that nothing
     * was written.
     */
    private static SharedPreferences licence() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE);
    }

    @Test
    public void acceptingTheEulaRoutesOnToPermissions() {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        // The agree button stays disabled until the checkbox is ticked.
        assertFalse(eula.binding.eulaAgreeBtn.isEnabled());
        eula.binding.eulaCheckbox.performClick();
        eula.binding.eulaAgreeBtn.performClick();

        SharedPreferences legal = eula.getSharedPreferences("legal_prefs", Context.MODE_PRIVATE);
        assertTrue(legal.getBoolean("eula_accepted", false));
        // Acceptance is stored with a version, 1.6.5 here, alongside the flag.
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
        // Set before the screen is built, so any connectivity check it makes sees a network with
        // internet capability.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);

        ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        screen.binding.licenseInput.setText("abcd-efgh-1234");
        screen.binding.activateButton.performClick();
        // Polls up to 300 times, each 50 ms of looper time plus 20 ms of real sleep, until the
        // error text becomes visible.
        for (int i = 0; i < 300 && screen.binding.errorText.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        ProgramStartTest.report(screen);
        assertEquals(screen.getString(R.string.license_error_not_found), screen.binding.errorText.getText().toString());
        // After the refusal the activate button is enabled again, so another attempt can be made.
        assertTrue(screen.binding.activateButton.isEnabled());
        // The key typed as abcd-efgh-1234 reaches the server upper-cased and without dashes, as
        // ABCDEFGH1234, in a request under /api/activate/.
        assertTrue(LicenseServerStandIn.received.stream().anyMatch(r -> r.startsWith("/api/activate/")
                && r.contains("\"license_key\":\"ABCDEFGH1234\"")));
        assertEquals(null, licence().getString("license_key", null));
        assertTrue(LicenseManager.getLicense(screen).getState() == LicenseState.NOT_ACTIVATED);
    }
}
