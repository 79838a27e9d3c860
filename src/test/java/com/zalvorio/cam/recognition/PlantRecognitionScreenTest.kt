package com.zalvorio.cam.recognition

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.IntegrityPassed
import com.zalvorio.cam.PlantRecognitionActivity
import core.RecognitionResultCallback
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The recognition screen: without a licence it closes (the gate stays); the try begins behind the gate, with
 * the tiny model and taxonomy made for the tests installed: a green photo from the camera ranks the green
 * species first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [IntegrityPassed::class], instrumentedPackages = ["app.core"])
class PlantRecognitionScreenTest {
    @Test
    fun aGreenPhotoRanksTheGreenSpeciesFirst() {
        val screen = Robolectric.buildActivity(PlantRecognitionActivity::class.java).setup().get()
        assertTrue(screen.isFinishing)

        for (name in listOf("model.pt", "gt.bin")) {
            val target = File(OfflineRecognitionPaths.INSTANCE.offlineDir(screen), name)
            javaClass.getResourceAsStream("/recognition/$name")!!.use { input -> target.outputStream().use { input.copyTo(it) } }
        }
        screen.setupViews()
        val photo = File(screen.cacheDir, "green.png")
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        RecognitionResultCallback(screen, 0).onActivityResult(
            ActivityResult(Activity.RESULT_OK, Intent().putExtra("result_photo_path", photo.path)))
        shadowOf(Looper.getMainLooper()).idle()
        val organs = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<androidx.recyclerview.widget.RecyclerView>(com.zalvorio.cam.R.id.organOptions)!!
        organs.measure(0, 0); organs.layout(0, 0, 1000, 2000)
        organs.getChildAt(0).performClick()
        assertEquals(1, screen.photos.size)

        screen.binding.btnRecognize.performClick()
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.binding.resultsList.adapter != null) return@repeat
            Thread.sleep(25)
        }
        val results = screen.binding.resultsList
        results.measure(0, 0); results.layout(0, 0, 1000, 4000)
        val first = results.getChildAt(0)
        val texts = mutableListOf<String>()
        fun collect(v: android.view.View) {
            if (v is android.widget.TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(first)
        assertTrue(texts.toString(), texts.any { "Quercus robur" in it })
    }
}
