/*
 * Checks AutoBackups against a real Room database run under Robolectric: projects and a record are
 * inserted, a photo file is written where PhotoFiles places it, and createSnapshot's result is
 * read back from disk, covering counts, the copied photo, the manifest's per-project tree counts
 * and which folders listBackups reports.
 */
package app.core

import android.app.Application
import androidx.room.Room
import app.PhotoFiles
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// ZalvorioApp's own start runs the integrity check, so the database is built as it builds it, on a
// plain Application.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoBackupsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The database file is named and migrated as the app's own; close runs after each test.
     */
    private val db: AppDatabase = Room.databaseBuilder(app, AppDatabase::class.java, "zalvorio.db")
        .addMigrations(AppSetup.firstMigration, AppSetup.secondMigration, AppSetup.thirdMigration).build()

    @After
    fun close() = db.close()

    @Test
    fun snapshotHoldsEveryProjectWithItsPhotosAndIsListed() = runBlocking {
        val project = ProjectEntity("p1", "Park A", "ტაქსაცია", "", 2, 100L, 100L)
        db.projectDao().insert(project)
        db.projectDao().insert(ProjectEntity("p2", "Park B", "ტაქსაცია", "", 1, 100L, 100L))
        // The photo must exist on disk before the snapshot, since the copy in the snapshot is
        // compared by its text.
        val photo = PhotoFiles.buildPhotoFile(project.address, project.id, "1", 1)
        photo.parentFile!!.mkdirs()
        photo.writeText("jpeg 1")
        db.treeRecordDao().insert(TreeRecordEntity(
            "r1", "p1", 1, "1", null, null, photo.absolutePath, "", "Quercus robur", "tree", "42", "",
            null, null, "80", "good", "", "{}", null, null, null, 1000L
        ))

        val snapshot = AutoBackups.createSnapshot(app, db)
        // Both projects count though only p1 has a record, so projects without trees are included
        // too.
        assertEquals(2, snapshot.projectCount)
        assertEquals(1, snapshot.recordCount)
        // The copied photo is found under projects/ in a folder named after the project's address.
        assertEquals("jpeg 1", File(snapshot.directory, "projects/Park A/1.jpg").readText())
        val manifest = JSONObject(File(snapshot.directory, "manifest.json").readText())
        val entries = manifest.getJSONArray("projects").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // single fails unless exactly one manifest entry has id p1; its treeCount of 1 matches the
        // one inserted record.
        assertEquals(1, entries.single { it.getString("id") == "p1" }.getInt("treeCount"))

        // A folder without a readable manifest is no backup and is left out of the list.
        File(AutoBackups.getBackupDir(), "snapshot_broken").mkdirs()
        // The list must equal the returned snapshot alone, so the broken folder is skipped and no
        // other backup exists at this point.
        assertEquals(listOf(snapshot), AutoBackups.listBackups())
        assertTrue(snapshot.totalBytes > 0)
    }

    @Test
    fun projectsOfOneAddressGetAFolderEach() = runBlocking {
        // Two surveys of one park share its photo folder; the second gets its own in the snapshot.
        db.projectDao().insert(ProjectEntity("p1", "Park A", "ტაქსაცია", "", 1, 100L, 100L))
        db.projectDao().insert(ProjectEntity("p2", "Park A", "ტაქსაცია", "", 1, 100L, 100L))
        val photo = PhotoFiles.buildPhotoFile("Park A", "p1", "1", 1)
        photo.parentFile!!.mkdirs()
        photo.writeText("jpeg 1")

        val snapshot = AutoBackups.createSnapshot(app, db)
        val folders = File(snapshot.directory, "projects").list()!!.sorted()
        assertEquals(2, folders.size)
        assertEquals("Park A", folders[0])
        // Either id may get the suffixed name and both are accepted; the plain address sorts
        // first.
        assertTrue(folders[1] == "Park A_p1" || folders[1] == "Park A_p2")
        // The written photo must be found in the suffixed folder.
        assertEquals("jpeg 1", File(snapshot.directory, "projects/${folders[1]}/1.jpg").readText())
    }
}
