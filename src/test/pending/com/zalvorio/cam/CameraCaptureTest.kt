package com.zalvorio.cam

import android.content.Intent
import android.media.ExifInterface
import android.os.Looper
import app.PhotoFiles
import app.PhotoSavedCallback
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.camera.StandInCamera

// Begins behind the integrity check (IntegrityPassed) and behind the licence: the test holds the
// activated state a signed copy has after activation.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
class CameraCaptureTest {
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun open(demo: Boolean, counter: Int): CameraActivity {
        app.getSharedPreferences("zalvorio_license", 0).edit()
            .putString("license_key", "TEST").putString("status", "active").putBoolean("is_demo", demo).commit()
        runBlocking { app.database.projectDao().insert(ProjectEntity("p1", "Rustaveli 12", "m", "01.10", counter, 0L, 0L)) }
        val intent = Intent(app, CameraActivity::class.java).putExtra("project_id", "p1")
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    @Test
    fun captureSavesTheWatermarkedPhotoInTheProjectFolderAndOpensTheTreeForm() {
        val activity = open(demo = false, counter = 1)
        waitFor { activity.binding.sequenceNumberInput.text.toString() == "1" }
        val file = PhotoFiles.buildPhotoFile("Rustaveli 12", "p1", "1", 1)
        StandInCamera.takePicture(file, 640, 480, PhotoSavedCallback(activity, file, 10, false))
        waitFor { activity.currentPhoto == file }
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), file.readBytes().copyOf(2))
        // Orientation 1 is written only after the watermark has been drawn and the JPEG rewritten.
        assertEquals("1", ExifInterface(file.absolutePath).getAttribute("Orientation"))
        activity.binding.acceptButton.performClick()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        activity.binding.acceptButton.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TreeFormActivity::class.java.name, next.component!!.className)
        assertEquals(file.absolutePath, next.getStringExtra("photo_path"))
        assertEquals("1", next.getStringExtra("tree_number_text"))
    }

    @Test
    fun theDemoCapStopsANewTreePastItsLimit() {
        val activity = open(demo = true, counter = 25)
        waitFor { activity.binding.sequenceNumberInput.text.toString() == "20" }
        activity.binding.sequenceNumberInput.setText("21")
        activity.binding.sequenceSetButton.performClick()
        assertEquals(app.getString(R.string.demo_tree_number_max, 20), ShadowToast.getTextOfLatestToast())
    }
}
