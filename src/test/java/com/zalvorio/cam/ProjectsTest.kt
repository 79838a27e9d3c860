/*
 * Drives project management through the screens as a user would. A project is made by the
 * new-project form and a second is added from the project list's dialog. One is renamed by a long
 * press, then deleted and restored in the selector. On a dashboard, records are filtered by photo,
 * soft-deleted from a row menu and restored from the deleted tab. Each step is checked against the
 * database's DAOs and the selected_project preferences, not only the screen. The helpers all act
 * on the latest dialog Robolectric recorded, and confirm drains the main looper after a click so
 * the posted work runs before the next assertion.
 */
package com.zalvorio.cam

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.PhotoFiles
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu

// Begins behind the integrity check (IntegrityPassed), through the project list, the selector and
// the dashboard as a user drives them.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core"], shadows = [IntegrityPassed::class])
class ProjectsTest {
    /**
     * Read on every use, so each access gets the Application Robolectric made for the current
     * test; the cast throws if that application is not a ZalvorioApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ZalvorioApp
    private val db get() = app.database

    /**
     * Only the most recently shown dialog is reachable, so every helper below acts on whichever
     * dialog opened last; a dialog that is not an AlertDialog fails the cast.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Idling the main looper after the click runs whatever the click posted to the main thread
     * before the caller asserts.
     */
    private fun confirm(button: Int = Dialog.BUTTON_POSITIVE) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order; in a
     * dialog with two text fields it returns the one earlier in that order.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * A RecyclerView has no size and so no view holders until it is measured and laid out. Here it
     * is given 1080 by 1920 pixels, which binds the rows that fit; a position beyond them makes
     * the !! throw.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Sorted, so the assertions do not depend on the order the DAO returns.
     */
    private fun projects() = runBlocking { db.projectDao().getAll() }.map { it.address }.sorted()

    @Test
    fun projectsAreCreatedRenamedDeletedAndRestored() {
        // The new-project form creates one, selects it and opens its dashboard. (As on a device,
        // there is a shared storage volume: its storage check reads it.)
        ShadowEnvironment.addExternalDir("sdcard")
        // setup() takes the activity through create, start and resume, so its binding is ready to
        // fill.
        val form = Robolectric.buildActivity(CreateProjectActivity::class.java).setup().get()
        form.binding.addressInput.setText("Rustaveli 12")
        form.binding.createButton.performClick()
        waitFor { form.isFinishing }
        val created = runBlocking { db.projectDao().getAll() }.single()
        assertEquals(created.id, app.getSharedPreferences("selected_project", 0).getString("project_id", null))
        // generateSequence stops at the first null, so last() is the most recent intent the form
        // started and any earlier ones are passed over.
        val opened = generateSequence { shadowOf(form).nextStartedActivity }.last()
        assertEquals(ProjectDashboardActivity::class.java.name, opened.component!!.className)
        assertEquals(created.id, opened.getStringExtra("project_id"))

        // The project list's dialog adds the other.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.addProjectFab.performClick()
        find(dialog().window!!.decorView, EditText::class.java)!!.setText("Vake park")
        confirm()
        waitFor { main.binding.projectsList.adapter!!.itemCount == 2 }
        assertEquals(listOf("Rustaveli 12", "Vake park"), projects())

        // A long press edits a project; a blank name is refused and the dialog stays.
        val vake = runBlocking { db.projectDao().getAll() }.first { it.address == "Vake park" }
        val position = main.projectsAdapter.items.indexOfFirst { it.project.id == vake.id }
        // The adapter position is looked up by id because the list's order is not asserted; row
        // lays the list out so the long press reaches a real item view.
        row(main.binding.projectsList, position).performLongClick()
        val nameInput = find(dialog().window!!.decorView, EditText::class.java)!!
        // A name of only a space is refused: the dialog stays open with the error set, so the same
        // nameInput takes the second try.
        nameInput.setText(" ")
        confirm()
        assertEquals(app.getString(R.string.project_name_required), nameInput.error)
        nameInput.setText("Vake park north")
        confirm()
        assertEquals(listOf("Rustaveli 12", "Vake park north"), projects())

        // The selector deletes it with a backup, then restores and selects it.
        val selector = Robolectric.buildActivity(ProjectSelectorActivity::class.java).setup().get()
        waitFor { selector.projectAdapter.itemCount == 2 }
        // The actions dialog is opened directly with the entity just read; its negative button is
        // the delete that makes a backup.
        selector.showProjectActions(runBlocking { db.projectDao().getById(vake.id) }!!)
        confirm(Dialog.BUTTON_NEGATIVE)
        // Both the table and the selector's adapter must show the deletion before the restore
        // starts.
        waitFor { projects() == listOf("Rustaveli 12") && selector.projectAdapter.itemCount == 1 }

        selector.binding.selectorRestoreButton.performClick()
        // The backup list dialog appears only after a delay, so the wait needs a showing dialog
        // that also has a list view; its first item is then chosen.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialog().listView != null }
        dialog().listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        confirm() // restore
        confirm() // are you sure
        waitFor { selector.isFinishing }
        assertEquals(listOf("Rustaveli 12", "Vake park north"), projects())
        // The selector hands the restored project back as its result and also stores it as the
        // selected project.
        val result = shadowOf(selector)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(vake.id, result.resultIntent.getStringExtra("result_project_id"))
        assertEquals(vake.id, app.getSharedPreferences("selected_project", 0).getString("project_id", null))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDashboardFiltersRecordsAndRestoresASoftDeletedOne() {
        val project = ProjectEntity("p1", "Rustaveli 12", "ტაქსაცია", "", 1, 0L, 0L)
        // The path where the app files a photo for this project and tree; its folders may not
        // exist yet, hence mkdirs before a 4 by 4 JPEG is written there.
        val photo = PhotoFiles.buildPhotoFile(project.address, project.id, "1", 1)
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Record n has tree number n and the given photo path: record 1 points to the real file
        // and record 2 has an empty path, so each photo filter leaves one of them.
        fun record(n: Int, path: String) = TreeRecordEntity(
            "r$n", "p1", n, "$n", n, n, path, "", "Quercus robur", "tree", "40", "", null, null, "80", "good", "", "{}", null, null, null, 0L
        )
        runBlocking {
            db.projectDao().insert(project)
            db.treeRecordDao().insert(record(1, photo.absolutePath))
            db.treeRecordDao().insert(record(2, ""))
        }
        val intent = Intent(app, ProjectDashboardActivity::class.java).putExtra("project_id", "p1")
        val dashboard = Robolectric.buildActivity(ProjectDashboardActivity::class.java, intent).setup().get()
        val list = dashboard.binding.treeRecordsList
        waitFor { list.adapter!!.itemCount == 2 }
        // The next tree number follows the highest record.
        waitFor { runBlocking { db.projectDao().getById("p1") }!!.photoCounter == 3 }

        dashboard.findViewById<View>(R.id.treeFilterWithPhotoButton)!!.performClick()
        assertEquals(1, list.adapter!!.itemCount)
        dashboard.findViewById<View>(R.id.treeFilterWithoutPhotoButton)!!.performClick()
        assertEquals(1, list.adapter!!.itemCount)

        // Record 2 is soft-deleted from its row's menu and listed under the deleted tab.
        row(list, 0).findViewById<View>(R.id.treeMoreBtn)!!.performClick()
        // The without-photo filter is still on, so row 0 is record 2; the second popup item is
        // called through the shadow's listener and its dialog confirmed.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        confirm()
        // Soft deletion takes r2 out of the DAO, and the filtered list empties.
        waitFor { runBlocking { db.treeRecordDao().getById("r2") } == null && list.adapter!!.itemCount == 0 }
        dashboard.binding.treeListDeletedButton.performClick()
        assertEquals(1, list.adapter!!.itemCount)

        // A tap on the deleted row restores it after the confirmation.
        row(list, 0).performClick()
        confirm()
        waitFor { runBlocking { db.treeRecordDao().getById("r2") } != null && list.adapter!!.itemCount == 1 }
        assertEquals("Quercus robur", runBlocking { db.treeRecordDao().getById("r2") }!!.species)
        // After the restore no JSON backup of a record is left in the project's backup folder;
        // listFiles gives null if that folder is missing, which the !! turns into a failure.
        assertNull(PhotoFiles.recordBackupDir("p1").listFiles { f -> f.extension == "json" }!!.firstOrNull())
    }
}
