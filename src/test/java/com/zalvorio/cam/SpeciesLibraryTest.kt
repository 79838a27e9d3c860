/*
 * Exercises the species library screen. A custom species added through its dialog is then found by
 * searching "testia", so the search ignores case. Deleting a built-in species hides it, and it
 * stays hidden after reloadSpecies. The shown total ends where it began, because the custom
 * species takes the hidden one's place.
 */
package com.zalvorio.cam

import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.core.SpeciesDisplayItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The species library, behind the integrity check (IntegrityPassed). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IntegrityPassed::class], instrumentedPackages = ["app.core"])
class SpeciesLibraryTest {
    /**
     * Reads the adapter's semanticLabel entries up to itemCount, so the result follows the current
     * search filter.
     */
    private fun shown(screen: SpeciesLibraryActivity) =
        (0 until screen.adapter.itemCount).map { screen.adapter.semanticLabel[it] as SpeciesDisplayItem }

    @Test
    fun anAddedSpeciesIsFoundBySearchAndABuiltInOneIsHidden() {
        val screen = Robolectric.buildActivity(SpeciesLibraryActivity::class.java).setup().get()
        val builtIn = shown(screen).size
        assertTrue(builtIn > 0)

        screen.binding.addCustomSpeciesBtn.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editGeorgianName)!!.setText("ტესტის ხე")
        dialog.findViewById<EditText>(R.id.editLatinName)!!.setText("Testia montana")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        screen.binding.speciesSearch.setText("testia")
        assertEquals(listOf("Testia montana"), shown(screen).map { it.latinName })

        // A built-in species that is deleted is hidden, and stays hidden after a reload.
        screen.binding.speciesSearch.setText("")
        val first = shown(screen).first { !it.isCustom }
        // The menu listener is built for the first built-in species with id 2, and the fake item
        // with id 2 is passed to it; the positive button then confirms the deletion.
        app.core.MenuItemClickListener(screen, first, 2).onMenuItemClick(
            org.robolectric.fakes.RoboMenuItem(2))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.reloadSpecies()
        // One custom species added and one built-in hidden leave the count where it started.
        assertEquals(builtIn, shown(screen).size)
        assertTrue(shown(screen).none { it.latinName == first.latinName && !it.isCustom })
    }
}
