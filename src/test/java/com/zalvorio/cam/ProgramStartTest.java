package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start as Android runs it: ZalvorioApp from the manifest, then the launcher
 * SplashActivity, whose coroutine routes to the EULA, the permissions setup or Home. Each test
 * prints the screen reached. All but the last begin behind the integrity check (IntegrityPassed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.core")
public class ProgramStartTest {

    /** Launches SplashActivity and runs its coroutine until it has started the next screen. */
    static Activity start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The licence set-up runs on an IO thread and the splash waits 2 s on the main looper.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull("the splash screen routed nowhere", next);
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Prints the activity, its title and the texts on screen, and returns the texts. */
    static List<String> report(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + "\nTitle: " + screen.getTitle() + "\nTexts: " + texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As on a device, there is a shared storage volume (Environment.isExternalStorageManager reads it). */
    @Before
    public void sharedStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
    }

    static void acceptEula(String version) {
        app().getSharedPreferences("legal_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putString("eula_version", version).commit();
    }

    static void grantAll() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    @Config(shadows = IntegrityPassed.class)
    public void firstStartShowsTheEula() throws Exception {
        assertTrue(app() instanceof ZalvorioApp);
        Activity screen = start();
        report(screen);
        assertEquals(EulaActivity.class, screen.getClass());
    }

    @Test
    @Config(shadows = IntegrityPassed.class)
    public void eulaOfAnOlderVersionIsShownAgain() throws Exception {
        acceptEula("1.6.4");
        assertEquals(EulaActivity.class, start().getClass());
    }

    @Test
    @Config(shadows = IntegrityPassed.class)
    public void missingPermissionsLeadToTheSetupScreen() throws Exception {
        acceptEula("1.6.5");
        Activity screen = start();
        List<String> texts = report(screen);
        assertEquals(PermissionsSetupActivity.class, screen.getClass());
        assertTrue(texts.contains(screen.getString(R.string.permissions_status_needed)));
    }

    @Test
    @Config(shadows = IntegrityPassed.class)
    public void withEverythingGrantedTheStartEndsAtHome() throws Exception {
        acceptEula("1.6.5");
        grantAll();
        Activity screen = start();
        report(screen);
        assertEquals(HomeActivity.class, screen.getClass());
    }

    /**
     * The start without any test shadow: ZalvorioApp.onCreate runs the integrity check on this
     * unsigned copy, which refuses it: its data is wiped and the start ends with an exception.
     */
    @Test
    @Config(application = Application.class)
    public void unsignedCopyIsRefused() throws Exception {
        Context base = app();
        base.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE).edit().putString("license_key", "K").commit();
        Application zalvorio = Instrumentation.newApplication(ZalvorioApp.class, base);
        Throwable refusal = null;
        try {
            zalvorio.onCreate();
        } catch (Throwable e) {
            refusal = e;
        }
        System.out.println("Start of the unsigned copy: "
                + (refusal == null ? "accepted" : "refused by the integrity check (" + refusal + ")"));
        assertNotNull(refusal);
        assertTrue(base.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
