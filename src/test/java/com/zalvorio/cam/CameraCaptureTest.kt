/*
 * Drives CameraActivity under Robolectric with native graphics, the IntegrityPassed shadow and
 * StandInCamera. open writes the licence preferences, inserts project p1 and grants the camera. It
 * then starts the screen with a project_id extra plus any extras the test adds. capture feeds a
 * 640 by 480 picture through PhotoSavedCallback and waits until the activity shows it or finishes.
 * The tests cover a normal capture leading to TreeFormActivity, the demo's number cap, photos
 * returned as results for other screens, and attaching a photo to a record that has the same
 * number.
 */
package com.zalvorio.cam

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.ExifInterface
import app.PhotoFiles
import app.PhotoSavedCallback
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.camera.StandInCamera

// Begins behind the integrity check (IntegrityPassed) and behind the licence: the test holds the
// activated state a signed copy has after activation.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraCaptureTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp

    private fun project(counter: Int) = runBlocking {
        // Inserts only once, so later opens in the same test keep the counter the first call
        // stored.
        if (app.database.projectDao().getById("p1") == null)
            app.database.projectDao().insert(ProjectEntity("p1", "Rustaveli 12", "m", "01.10", counter, 0L, 0L))
    }

    private fun open(demo: Boolean, counter: Int, licensed: Boolean = true, extras: Intent.() -> Unit = {}): CameraActivity {
        // With licensed false nothing is written, leaving the screen without a licence.
        if (licensed) app.getSharedPreferences("zalvorio_license", 0).edit()
            .putString("license_key", "TEST").putString("status", "active").putBoolean("is_demo", demo).commit()
        project(counter)
        // Every user past the permission screen has granted the camera, so the screen binds it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // extras is applied last, so a test can add to or override the same intent.
        val intent = Intent(app, CameraActivity::class.java).putExtra("project_id", "p1").apply(extras)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    private fun capture(activity: CameraActivity, file: File) {
        // The callback gets the same file the camera writes, which is what currentPhoto is
        // compared with.
        StandInCamera.takePicture(file, 640, 480, PhotoSavedCallback(activity, file, 10, false))
        // Finishing also counts as done, for captures such as calibration that close the screen
        // instead of showing the photo.
        waitFor { activity.currentPhoto == file || activity.isFinishing }
    }

    @Test
    fun captureSavesTheWatermarkedPhotoInTheProjectFolderAndOpensTheTreeForm() {
        val activity = open(demo = false, counter = 1)
        // With counter 1 and no records, the number field shows 1 once the project has loaded.
        waitFor { activity.binding.sequenceNumberInput.text.toString() == "1" }
        val file = PhotoFiles.buildPhotoFile("Rustaveli 12", "p1", "1", 1)
        capture(activity, file)
        // Checks only the JPEG start-of-image bytes FF D8.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), file.readBytes().copyOf(2))
        // Orientation 1 is written only after the watermark has been drawn and the JPEG rewritten.
        assertEquals("1", ExifInterface(file.absolutePath).getAttribute("Orientation"))
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        activity.binding.acceptButton.performClick()
        // The permission requests the screen made are started activities too; the form is the one with a class.
        var next: Intent? = null
        // Each poll takes one started intent; the elvis keeps an earlier match, so a later null
        // read does not clear it.
        waitFor { next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: next; next != null }
        assertEquals(TreeFormActivity::class.java.name, next!!.component!!.className)
        // The form receives the captured file's path and the number the field showed.
        assertEquals(file.absolutePath, next!!.getStringExtra("photo_path"))
        assertEquals("1", next!!.getStringExtra("tree_number_text"))
    }

    @Test
    fun theDemoCapStopsANewTreePastItsLimit() {
        // Counter 25 lies past the demo limit, yet the field settles on 20, the cap named in the
        // toast below.
        val activity = open(demo = true, counter = 25)
        waitFor { activity.binding.sequenceNumberInput.text.toString() == "20" }
        activity.binding.sequenceNumberInput.setText("21")
        activity.binding.sequenceSetButton.performClick()
        // Setting 21, one past the cap, is refused with demo_tree_number_max formatted with 20.
        assertEquals(app.getString(R.string.demo_tree_number_max, 20), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewTreePhotoNeedsTheLicenceButPhotosForOtherScreensGoBackAsResults() {
        // Without a licence, opening for a new tree finishes the screen straight away.
        assertTrue(open(demo = false, counter = 1, licensed = false).isFinishing)

        // The tree form asks for a further photo of its tree: no licence prompt, the path comes back.
        val added = open(demo = false, counter = 1, licensed = false) {
            putExtra("additional_photo", true).putExtra("tree_number_text", "7")
        }
        // The watermark shows 7 from the tree_number_text extra, not the project counter.
        waitFor { added.binding.watermarkOverlay.text.toString() == "7" }
        val file = PhotoFiles.buildPhotoFile("Rustaveli 12", "p1", "7", 2)
        capture(added, file)
        added.binding.acceptButton.performClick()
        // Accept returns RESULT_OK with the photo under result_photo_path instead of opening the
        // form.
        assertEquals(Activity.RESULT_OK, shadowOf(added).resultCode)
        assertEquals(file.absolutePath, shadowOf(added).resultIntent.getStringExtra("result_photo_path"))

        // A calibration photo goes back at once, with the guide the calibration screen set.
        val calibration = open(demo = false, counter = 1) { putExtra("calibration_photo", true).putExtra("guide_base_y", 0.7f) }
        capture(calibration, File(app.cacheDir, "calibration_1.jpg"))
        // A calibration capture closes the screen without an accept press.
        assertTrue(calibration.isFinishing)
        // guide_base_y comes back unchanged from the launch extra.
        assertEquals(0.7f, shadowOf(calibration).resultIntent.getFloatExtra("guide_base_y", 0f))
    }

    @Test
    fun aPhotoNumberedLikeAnExistingRecordIsAttachedToItWhenConfirmed() {
        project(1)
        runBlocking {
            app.database.treeRecordDao().insert(TreeRecordEntity("r1", "p1", 1, "1", null, null, "", "", "Quercus", "tree",
                "", "", null, null, "", "", "", "{}", null, null, null, 1000L))
        }
        val activity = open(demo = false, counter = 1)
        // With record 1 already present, the field suggests the next number, 2.
        waitFor { activity.binding.sequenceNumberInput.text.toString() == "2" }
        // Typing 1 back targets the existing record's number, which leads to the confirmation
        // dialog.
        activity.binding.sequenceNumberInput.setText("1")
        val file = PhotoFiles.buildPhotoFile("Rustaveli 12", "p1", "1", 5)
        capture(activity, file)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        activity.binding.acceptButton.performClick()
        var dialog: androidx.appcompat.app.AlertDialog? = null
        // The safe cast keeps polling until an AppCompat dialog is the latest one shown.
        waitFor { dialog = ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog; dialog != null }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast formats photo_attached_success with number 1 once the attach has finished.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.photo_attached_success, "1") }
        // The record began with an empty photo path; it must now point to an existing file.
        assertTrue(File(runBlocking { app.database.treeRecordDao().getById("r1") }!!.photoPath!!).exists())
    }
}
