/*
 * Drives the recognition and model-download activities with Robolectric, and waitFor runs the main
 * looper until each background step shows on screen. The steps depend on earlier ones: the licence
 * server runs before the first screen, internet capability is set before the download screen is
 * built, and the model server is opened only after the first file-list load has failed. Results go
 * back to the recognition screen through RecognitionResultCallback, first from the download and
 * then from the camera. The model installed by the download is then used for recognition.
 */
package com.zalvorio.cam.recognition

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.IntegrityPassed
import com.zalvorio.cam.PlantRecognitionActivity
import com.zalvorio.cam.RecognitionModelDownloadActivity
import com.zalvorio.cam.waitFor
import core.RecognitionResultCallback
import java.io.File
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.LicenseServerStandIn
import stubs.recognition.RecognitionModelServer

/**
 * The recognition screen: without a licence it closes (the gate stays); the try begins behind the gate. The
 * download screen installs the tiny model and taxonomy from the model server's stand-in (retry after the
 * file list failed, then download); a green photo from the camera then ranks the green species first, whose row
 * loads its reference photo and Georgian name from the GBIF stand-in; picking it fills the tree form's species.
 * Without the internet the download screen says it is needed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [IntegrityPassed::class], instrumentedPackages = ["app.core"])
class PlantRecognitionScreenTest {
    @Test
    fun aGreenPhotoRanksTheGreenSpeciesFirst() {
        LicenseServerStandIn.start()
        // The screen is expected to finish at once, yet this same instance serves afterwards as
        // the Context and as the target of every callback.
        val screen = Robolectric.buildActivity(PlantRecognitionActivity::class.java).setup().get()
        assertTrue(screen.isFinishing)

        // In the second test the download screen shows its message right after setup(), so
        // connectivity has to be set before building it.
        internet(true)
        val download = Robolectric.buildActivity(RecognitionModelDownloadActivity::class.java).setup().get()
        val button = download.binding.primaryButton
        // No model server is running yet, so the file list fails to load and the button becomes a
        // retry.
        waitFor { download.binding.errorText.visibility == View.VISIBLE && button.isEnabled }
        assertEquals("Could not load the file list", download.binding.errorText.text.toString())
        assertEquals("Retry", button.text.toString())
        // The server is opened only after that failure, so the retry path runs; it closes once the
        // download screen finishes.
        RecognitionModelServer(File("stubs/recognition-root"), 8765).use {
            button.performClick()
            waitFor { button.isEnabled }
            assertEquals("Download", button.text.toString())
            button.performClick()
            waitFor { download.isFinishing }
        }
        assertEquals("Download complete: 100%", download.binding.progressLabel.text.toString())
        // The installed model version, 1, is read through the recognition screen, so the install
        // outlives the download activity.
        assertEquals(1, RecognitionModelHelper.installedVersion(screen))
        // The download screen's result code is passed to the recognition screen under request code
        // 2.
        RecognitionResultCallback(screen, 2).onActivityResult(ActivityResult(shadowOf(download).resultCode, null))
        val photo = File(screen.cacheDir, "green.png")
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        // Request code 0 with RESULT_OK and "result_photo_path" delivers the green photo as a
        // returned camera shot.
        RecognitionResultCallback(screen, 0).onActivityResult(
            ActivityResult(Activity.RESULT_OK, Intent().putExtra("result_photo_path", photo.path)))
        // Idling the main looper lets the organ-choice dialog appear.
        shadowOf(Looper.getMainLooper()).idle()
        val organs = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<androidx.recyclerview.widget.RecyclerView>(com.zalvorio.cam.R.id.organOptions)!!
        // The list inside the dialog has no child views until it is measured and laid out by hand.
        organs.measure(0, 0); organs.layout(0, 0, 1000, 2000)
        organs.getChildAt(0).performClick()
        // Choosing the first organ adds exactly one photo to the screen.
        assertEquals(1, screen.photos.size)

        screen.binding.btnRecognize.performClick()
        waitFor { screen.binding.resultsList.adapter != null }
        val results = screen.binding.resultsList
        // The same manual layout gives the results list its first row.
        results.measure(0, 0); results.layout(0, 0, 1000, 4000)
        val first = results.getChildAt(0)
        val texts = mutableListOf<String>()
        // Gathers every TextView text in the row recursively; the list also serves as the failure
        // message.
        fun collect(v: android.view.View) {
            if (v is android.widget.TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(first)
        assertTrue(texts.toString(), texts.any { "Quercus robur" in it })
        val row = first.findViewById<android.widget.ImageView>(com.zalvorio.cam.R.id.referencePhoto)!!
        val georgian = first.findViewById<android.widget.TextView>(com.zalvorio.cam.R.id.georgianName)!!
        // The reference photo reaching full alpha and the Georgian name being filled both happen
        // off the main thread, so the test waits for both together.
        waitFor { row.alpha == 1f && georgian.text.toString() == "ყუნწიანი მუხა" }
        first.performClick()
        // The species value is the binomial, a space and the Georgian name.
        assertEquals("Quercus robur ყუნწიანი მუხა", shadowOf(screen).resultIntent.getStringExtra("recognition_species_value"))
        runBlocking {
            // An unknown name yields null from both lookups; runBlocking is needed because both
            // are suspend calls.
            assertEquals(null, RecognitionReferenceImages.loadThumbnail(screen, 0, "Nomen ignotum"))
            assertEquals(null, RecognitionGeorgianNames.resolve(screen, "Nomen ignotum", 0))
        }
    }

    @Test
    fun withoutInternetTheDownloadScreenSaysItIsNeeded() {
        internet(false)
        val download = Robolectric.buildActivity(RecognitionModelDownloadActivity::class.java).setup().get()
        assertEquals("Internet needed for the download", download.binding.errorText.text.toString())
    }

    /**
     * Changes the capabilities of the active network through Robolectric's shadows; with on false
     * the capabilities lack INTERNET.
     */
    private fun internet(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }
}
