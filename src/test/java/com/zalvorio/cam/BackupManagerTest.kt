/*
 * Runs BackupManagerActivity under Robolectric, with IntegrityPassed as a shadow, after seeding
 * one project and one tree record through the app's Room database. The backup from create-now is
 * not ready at once. The test therefore polls with waitFor until both AutoBackups.listBackups and
 * the list adapter show it. It then opens the copied zalvorio.db directly to check its rows.
 * Deleting goes through the row's delete button and a confirming dialog, and the main looper must
 * be idled before the folder and adapter report zero.
 */
package com.zalvorio.cam

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.core.AutoBackups
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The backup manager, behind the integrity check (IntegrityPassed): a backup made now holds the data, is listed and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IntegrityPassed::class], instrumentedPackages = ["app.core"])
class BackupManagerTest {
    @Test
    fun aBackupMadeNowIsListedAndDeleted() {
        // Config sets no application class, so the manifest's application is used and the cast
        // holds.
        val app = RuntimeEnvironment.getApplication() as ZalvorioApp
        runBlocking {
            app.database.projectDao().insert(ProjectEntity("p1", "Park A", "ტაქსაცია", "", 1, 100L, 100L))
            app.database.treeRecordDao().insert(TreeRecordEntity(
                "r1", "p1", 1, "1", null, null, "", "", "Quercus robur", "tree", "42", "",
                null, null, "80", "good", "", "{}", null, null, null, 1000L
            ))
        }
        val screen = Robolectric.buildActivity(BackupManagerActivity::class.java).setup().get()
        val list = screen.binding.backupList

        screen.binding.backupCreateNowButton.performClick()
        // Both sides are polled because the backup folder and the adapter refresh need not happen
        // together.
        waitFor { AutoBackups.listBackups().isNotEmpty() && list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
        // The copied database holds the data, not only an empty file beside Room's write-ahead log.
        SQLiteDatabase.openDatabase(File(AutoBackups.listBackups().single().directory, "zalvorio.db").path, null,
            SQLiteDatabase.OPEN_READONLY).use { copy ->
            assertEquals("Park A", DatabaseUtils.stringForQuery(copy, "SELECT address FROM projects", null))
            // One row in tree_records matches the single record inserted above.
            assertEquals(1L, DatabaseUtils.queryNumEntries(copy, "tree_records"))
        }

        // The RecyclerView is not laid out by itself in the test, so measuring and laying it out
        // creates the row that holds the delete button.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<android.view.View>(R.id.backupDeleteBtn)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The deletion's effects land only after the queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, AutoBackups.listBackups().size)
        // The adapter must drop the row as well as the folder losing the backup.
        assertEquals(0, list.adapter!!.itemCount)
    }
}
