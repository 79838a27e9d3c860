/*
 * Tests the tree record form against the database. Covered are a new record saved, read back and
 * edited, and camera photos named after the tree number. So are a taken number refused, a range of
 * ten or more that needs confirming, and a required field left empty. Each test builds the form
 * from an Intent with project p1 and, when given, a tree number text or a record id. It calls
 * saveForm directly and reads the DAO back. The @Before inserts project p1 so every form has a
 * project to load.
 */
package com.zalvorio.cam

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.Category
import app.core.CategoryPresets
import app.core.ProjectFormPrefs
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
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

// Begins behind the integrity check (IntegrityPassed). Saves go through saveForm, as the save
// button does once a location permission is held.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
class TreeFormTest {
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp
    private val dao get() = app.database.treeRecordDao()

    /**
     * Extras are added only when not null: form(null, id) opens an existing record with no number,
     * and form(n) opens a new tree numbered n.
     */
    private fun form(number: String?, recordId: String? = null): TreeFormActivity {
        val intent = Intent(app, TreeFormActivity::class.java).putExtra("project_id", "p1")
        number?.let { intent.putExtra("tree_number_text", it) }
        recordId?.let { intent.putExtra("record_id", it) }
        return Robolectric.buildActivity(TreeFormActivity::class.java, intent).setup().get()
    }

    @Before
    fun project() = runBlocking {
        app.database.projectDao().insert(ProjectEntity("p1", "Rustaveli 12", "m", "01.10", 1, 0L, 0L))
    }

    @Test
    fun aNewRecordIsSavedReadBackAndEdited() {
        // A life-form preset is added first, so lifeFormButtons has a first child whose value is
        // Tree.
        CategoryPresets.addEntryWithDefaultColor(app, "p1", Category.LIFE_FORM, "Tree")
        val new = form("4")
        new.binding.speciesInput.setText("Quercus robur")
        new.binding.diameter13Input.setText("42")
        new.binding.lifeFormButtons.getChildAt(0).performClick()
        new.saveForm(false)
        waitFor { new.isFinishing }
        val saved = runBlocking { dao.getByProject("p1") }.single()
        // The measurement method is not set by the test; "instrument" is what the form stores with
        // no choice made.
        assertEquals(listOf("4", "Quercus robur", "Tree", "42", "instrument"),
            listOf(saved.treeNumberText, saved.species, saved.lifeForm, saved.diameter13, saved.diameter13MeasurementMethod))

        // The next new tree starts with the life form of the last one saved (form_session).
        assertEquals("Tree", form("5").speciesName)

        // The existing record fills the form after a delay, so the test waits for the species
        // field before editing.
        val edit = form(null, saved.id)
        waitFor { edit.binding.speciesInput.text.toString() == "Quercus robur" }
        edit.binding.ageInput.setText("85")
        edit.saveForm(false)
        waitFor { edit.isFinishing }
        val edited = runBlocking { dao.getByProject("p1") }.single()
        // The id stays the same and there is still a single row, so the save updated the record
        // instead of inserting one.
        assertEquals(listOf(saved.id, "85", "Quercus robur"), listOf(edited.id, edited.age, edited.species))
    }

    @Test
    fun cameraPhotosAreFiledUnderTheTreeNumberAndRenumberedWhenOneIsRemoved() {
        val activity = form("7")
        // For each of two shots, the add button starts an activity for result. A JPEG 2 or 3
        // pixels wide is written as the camera's output, and its bytes are kept to identify it
        // later.
        val shots = (0..1).map { i ->
            activity.binding.addPhotoButton.performClick()
            val shot = File(app.cacheDir, "shot$i.jpg")
            shot.outputStream().use { Bitmap.createBitmap(2 + i, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val bytes = shot.readBytes()
            // The started intent is answered with RESULT_OK and the shot's path under
            // result_photo_path.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent,
                Activity.RESULT_OK, Intent().putExtra("result_photo_path", shot.path))
            waitFor { activity.allPhotoPaths().size == i + 1 }
            bytes
        }
        // Tree 7's first photo is named 7.jpg and its second 7_2.jpg.
        assertEquals(listOf("7.jpg", "7_2.jpg"), activity.allPhotoPaths().map { File(it).name })
        // Removing the first photo renumbers the rest, so after the save the second shot's bytes
        // sit in 7.jpg.
        activity.binding.photosListContainer.getChildAt(0).findViewById<View>(R.id.photoDeleteButton)!!.performClick()
        activity.saveForm(false)
        waitFor { activity.isFinishing }
        val photo = File(runBlocking { dao.getByProject("p1") }.single().photoPath)
        assertEquals("7.jpg", photo.name)
        assertArrayEquals(shots[1], photo.readBytes())
    }

    @Test
    fun aTakenTreeNumberIsRefusedWithTheRangeMessage() {
        // Tree 4 is already recorded, so the range 3-5 asked for below overlaps it.
        runBlocking {
            dao.insert(TreeRecordEntity("r1", "p1", 4, "4", 4, 4, "", "", "", "", "", "", null, null, "", "", "", "", null, null, null, 0L))
        }
        val activity = form("3-5")
        val message = app.getString(R.string.range_collision_message, "3-5", "4")
        // The number is checked as soon as the form shows it, then again by the save.
        waitFor { activity.binding.sequenceValidationText.text.toString() == "$message\n" }
        activity.saveForm(false)
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(message,
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Only the record inserted beforehand is there.
        assertEquals(1, runBlocking { dao.getByProject("p1") }.size)
    }

    @Test
    fun aRangeOfTenOrMoreIsSavedOnlyOnceConfirmed() {
        // 10-19 spans ten trees, so the save first asks for confirmation and writes nothing until
        // the positive button.
        val activity = form("10-19")
        activity.saveForm(false)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.range_confirm_message, "10-19"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(0, runBlocking { dao.getByProject("p1") }.size)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        val saved = runBlocking { dao.getByProject("p1") }.single()
        // The range is stored as one record from 10 to 19, not as ten records.
        assertEquals(listOf(10, 19), listOf(saved.treeNumberStart, saved.treeNumberEnd))
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        // The form settings are a JSON object per project; species is marked required and saved
        // back before the form is built, so the form reads the changed settings.
        ProjectFormPrefs.ensureLoaded(app, "p1")
        val settings = ProjectFormPrefs.load(app, "p1")
        settings.getJSONObject("fields").getJSONObject("species").put("required", true)
        ProjectFormPrefs.save(app, "p1", settings)
        val activity = form("4")
        activity.saveForm(false)
        // The refusal shows a toast and sets the field's error, and nothing is written.
        assertEquals(app.getString(R.string.required_fields_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.field_required), activity.binding.speciesInput.error)
        assertEquals(0, runBlocking { dao.getByProject("p1") }.size)
    }
}
