/*
 * Checks that CameraSettingsActivity stores watermark position, size and background style where
 * WatermarkOptions reads them. Each choice is a radio button. Save stores the choices and finishes
 * the screen, while cancel leaves what is stored untouched.
 */
package com.zalvorio.cam

import android.app.Application
import android.widget.Button
import android.widget.RadioButton
import app.core.BackgroundStyle
import app.core.WatermarkOptions
import app.core.WatermarkPosition
import app.core.WatermarkSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The settings screen runs no licence or integrity check; ZalvorioApp is not needed for it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraSettingsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun savedWatermarkChoicesAreWhatTheCameraReads() {
        val activity = Robolectric.buildActivity(CameraSettingsActivity::class.java).setup().get()
        // One click per group: top-left position, large size, then text-box background.
        activity.findViewById<RadioButton>(R.id.posTopLeft)!!.performClick()
        activity.findViewById<RadioButton>(R.id.sizeLarge)!!.performClick()
        activity.findViewById<RadioButton>(R.id.bgTextBox)!!.performClick()
        activity.findViewById<Button>(R.id.saveButton)!!.performClick()
        // Saving closes the screen; the values are then read back through WatermarkOptions rather
        // than from the views.
        assertTrue(activity.isFinishing)
        assertEquals(WatermarkPosition.TOP_LEFT, WatermarkOptions.loadPosition(app))
        assertEquals(WatermarkSize.LARGE, WatermarkOptions.loadSize(app))
        assertEquals(BackgroundStyle.TEXT_BOX, WatermarkOptions.loadBackgroundStyle(app))
    }

    @Test
    fun cancelKeepsTheStoredChoices() {
        val activity = Robolectric.buildActivity(CameraSettingsActivity::class.java).setup().get()
        activity.findViewById<RadioButton>(R.id.posCenter)!!.performClick()
        activity.findViewById<Button>(R.id.cancelButton)!!.performClick()
        // BOTTOM_LEFT is what loadPosition gives in a fresh test with nothing saved, so choosing
        // centre then cancelling leaves it.
        assertEquals(WatermarkPosition.BOTTOM_LEFT, WatermarkOptions.loadPosition(app))
    }
}
