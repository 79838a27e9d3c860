/*
 * Exercises the home screen of ZalvorioApp under Robolectric, with the IntegrityPassed shadow
 * applied to the instrumented app.core package. Each test builds a fresh HomeActivity through
 * home(). Anything the screen must find at start, such as a stored project, licence or manifest
 * URL, is written to the database or SharedPreferences before that call. Work done on background
 * threads is awaited with idleUntil, which alternates main-looper idling with short real sleeps.
 * Clicks that start screens are checked through opens(), which pops the next started intent from
 * the activity shadow.
 */
package com.zalvorio.cam

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.data.ProjectEntity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.update.UpdateManifestServer

/** Home's tabs and buttons, behind the integrity check (IntegrityPassed). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IntegrityPassed::class], instrumentedPackages = ["app.core"])
class HomeActivityTest {
    /**
     * Holds the manifest served in the update test, and JUnit deletes it after each test.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * The cast needs the test to run with ZalvorioApp as its application, and it gives direct
     * access to the app's database.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** Runs the main looper (and lets the IO threads work) until [done] holds. */
    private fun idleUntil(done: () -> Boolean) {
        // Allows up to 300 rounds, each 50 ms of looper time plus at least 10 ms of real sleep. If
        // the condition is still false after that, the final assertTrue fails.
        for (i in 0 until 300) {
            if (done()) return
            // Idling delivers results posted back to the main thread, and the sleep gives the real
            // worker threads time to produce them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Clicks [view] and returns the class name of the screen it started, if any. */
    private fun HomeActivity.opens(view: View): String? {
        view.performClick()
        // Returns null when the click started nothing, which is how the needs-project checks below
        // are told apart. Each call consumes the intent it reads, so a later call sees only newer
        // starts.
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    @Test
    fun eachButtonOpensItsScreenAndTabsSwitchPanels() {
        val home = home()
        val b = home.binding
        // Each entry clicks a button and compares the started class name. Both actionSelectProject
        // and surveySelectProjectBtn lead to the project selector.
        mapOf(
            b.actionSelectProject to "ProjectSelectorActivity",
            b.actionCameraSettings to "CameraSettingsActivity",
            b.actionPhotoCalibration to "PhotoCalibrationActivity",
            b.actionBackupManager to "BackupManagerActivity",
            b.actionTreeMap to "TreeMapActivity",
            b.actionSpeciesLibrary to "SpeciesLibraryActivity",
            b.actionReportExport to "ReportExportActivity",
            b.licensePanel.openActivationButton to "ActivationActivity",
            b.aboutAppLink to "AboutAppActivity",
            b.surveySelectProjectBtn to "ProjectSelectorActivity",
        ).forEach { (button, screen) -> assertEquals("com.zalvorio.cam.$screen", home.opens(button)) }
        // Without a selected project the tree list and the export only ask for one.
        for (needsProject in listOf(b.actionTreeList, b.actionExport)) {
            // Cleared so that the toast read below comes from this click and not an earlier one.
            ShadowToast.reset()
            assertNull(home.opens(needsProject))
            assertEquals(home.getString(R.string.select_project_first), ShadowToast.getTextOfLatestToast())
        }

        b.bottomTabLibrary.performClick()
        assertEquals(View.VISIBLE, b.panelLibrary.visibility)
        assertEquals(View.GONE, b.panelProject.visibility)
        // Back from the library tab returns to the project panel instead of finishing the
        // activity.
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, b.panelProject.visibility)
        b.bottomTabSurvey.performClick()
        // Back from the survey tab leaves the survey panel showing, and the activity still does
        // not finish.
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, b.panelSurvey.visibility)
        assertFalse(home.isFinishing)
    }

    @Test
    fun projectChosenInTheSelectorIsKeptAndOpensItsTreeList() {
        // Inserted before home() so that the project exists when the selector's result names it.
        runBlocking { app.database.projectDao().insert(ProjectEntity("p1", "Park A", "", "", 1, 0L, 0L)) }
        val home = home()
        home.binding.actionSelectProject.performClick()
        // The selector is started for a result. Sending RESULT_OK with result_project_id back
        // through the shadow is what the selector returns when p1 is picked.
        val pick = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("result_project_id", "p1"))
        // Loading the chosen project finishes off the main thread, and the start-survey button
        // turning visible marks its end.
        idleUntil { home.binding.startSurveyBtn.visibility == View.VISIBLE }

        // The choice is persisted under selected_project/project_id, which a later HomeActivity
        // reads at start.
        assertEquals("p1", home.getSharedPreferences("selected_project", Context.MODE_PRIVATE).getString("project_id", null))
        assertEquals(View.VISIBLE, home.binding.startSurveyBtn.visibility)
        // With a project selected, the tree list and export buttons start their screens instead of
        // showing a toast, and each passes the id as project_id.
        home.binding.actionTreeList.performClick()
        val list = shadowOf(home).nextStartedActivity
        assertEquals("com.zalvorio.cam.ProjectDashboardActivity", list.component!!.className)
        assertEquals("p1", list.getStringExtra("project_id"))
        home.binding.actionExport.performClick()
        val export = shadowOf(home).nextStartedActivity
        assertEquals("com.zalvorio.cam.ExportActivity", export.component!!.className)
        assertEquals("p1", export.getStringExtra("project_id"))

        // A saved selection whose project is gone is dropped at the next start.
        runBlocking { app.database.projectDao().deleteById("p1") }
        val next = home()
        // The stale id is cleared asynchronously after start, so the test waits for the preference
        // to empty before checking selectedProject.
        idleUntil { next.getSharedPreferences("selected_project", Context.MODE_PRIVATE).getString("project_id", null) == null }
        assertNull(next.selectedProject)
    }

    @Test
    fun aboutOpensTheEulaToReadAndTheReportScreenOpensTheTemplateManager() {
        val about = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        about.findViewById<View>(R.id.aboutEulaLink)!!.performClick()
        val eula = shadowOf(about).nextStartedActivity
        assertEquals("com.zalvorio.cam.EulaActivity", eula.component!!.className)
        assertTrue(eula.getBooleanExtra("read_only", false))

        val report = Robolectric.buildActivity(ReportExportActivity::class.java).setup().get()
        report.findViewById<View>(R.id.manageTemplatesButton)!!.performClick()
        assertEquals("com.zalvorio.cam.ReportTemplateManagerActivity", shadowOf(report).nextStartedActivity.component!!.className)
    }

    @Test
    fun licencePanelShowsTheStoredLicenceWithTheKeyMasked() {
        val home = home()
        val none = home.binding.licensePanel
        // With no stored licence, the panel shows its inactive state and the species recognition
        // action stays hidden. That action appears only once the pro licence is stored below.
        assertEquals(View.VISIBLE, none.inactivePanel.visibility)
        assertEquals(home.getString(R.string.settings_license_status_label, home.getString(R.string.settings_license_needs_activation)),
            none.licenseStatusLine.text.toString())
        assertEquals(View.VISIBLE, none.openActivationButton.visibility)
        assertEquals(View.GONE, home.binding.actionSpeciesRecognition.visibility)

        // A pro licence as the licence server would have stored it, written by test code alone.
        app.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE).edit().putString("license_key", "abcd1234efgh5678")
            .putString("status", "active").putString("license_type", "pro").commit()
        // commit() writes synchronously, so this second activity's setup reads the newly stored
        // licence.
        val licensed = home()
        val panel = licensed.binding.licensePanel
        assertEquals(View.VISIBLE, panel.activePanel.visibility)
        // The 16-character key is shown upper-cased in four groups with the middle eight
        // characters masked: abcd1234efgh5678 becomes ABCD-****-****-5678.
        assertEquals(licensed.getString(R.string.settings_license_key_label, "ABCD-****-****-5678"), panel.licenseKeyLine.text.toString())
        assertEquals(licensed.getString(R.string.settings_license_status_label, licensed.getString(R.string.settings_license_type_pro)),
            panel.activeStatusLine.text.toString())
        assertEquals(View.GONE, panel.openActivationButton.visibility)
        assertEquals(View.VISIBLE, licensed.binding.actionSpeciesRecognition.visibility)
    }

    @Test
    fun lowStorageIsWarnedOnceADay() {
        // Robolectric reports no free space on the external storage.
        home()
        // The first start shows the low-storage dialog. The second start on the same day shows
        // none, so getLatestDialog still returns the dismissed dialog and isShowing is false.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(app.getString(R.string.storage_low_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        home()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun checkUpdateReportsUpToDateThenOffersANewerVersion() {
        // The file sits at update/manifest.json under a fresh temporary folder, and the server is
        // rooted two levels up so it serves that relative path.
        val manifest = File(folder.newFolder(), "update/manifest.json").apply { parentFile!!.mkdirs() }
        // serve rewrites the manifest in place, so the running server hands the new content to the
        // next check.
        fun serve(code: Int, name: String) = manifest.writeText(
            """{"versionCode":$code,"versionName":"$name","apkUrl":"https://localhost/app.apk"}""")
        serve(9, "1.6.5")
        // use closes the server when the block ends, even when an assertion inside fails.
        UpdateManifestServer(manifest.parentFile!!.parentFile!!, 0).use { server ->
            app.getSharedPreferences(HomeActivity.APP_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("manifest_url", server.urlOf("update/manifest.json")).commit()
            // The manifest URL is stored before this call so the update check reads the local
            // server's address.
            val home = home()
            home.binding.actionCheckUpdate.performClick()
            // For a manifest with version code 9, the check reports up to date in a toast that
            // shows the name and the code.
            val latest = home.getString(R.string.update_status_latest, "1.6.5", 9)
            idleUntil { ShadowToast.getTextOfLatestToast() == latest }

            // Raising the code to 10 makes the status text name 1.7.0 and brings up a dialog
            // offering the download.
            serve(10, "1.7.0")
            home.binding.actionCheckUpdate.performClick()
            val available = home.getString(R.string.update_status_available, "1.7.0")
            idleUntil { home.binding.updateStatusText.text.toString() == available }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Confirming enqueues exactly one request with the platform DownloadManager and
            // switches the status to downloading.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(home.getString(R.string.update_status_downloading, "1.7.0"), home.binding.updateStatusText.text.toString())
            assertEquals(1, shadowOf(home.getSystemService(DownloadManager::class.java)).requestCount)
        }
    }
}
