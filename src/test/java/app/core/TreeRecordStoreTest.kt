/*
 * Exercises TreeRecordStore's soft delete and restore against a Room database built with
 * AppSetup's three migrations. exportRecord writes a JSON backup under PhotoFiles.recordBackupDir;
 * the test then removes the photo and the row itself. backups rebuilds a ProjectBundle from each
 * backup file. restoreRecord reports SUCCESS when the backup is present and its number free,
 * SKIPPED once the backup is gone, and ALREADY_EXISTS when another record holds the number.
 * permanentlyDeleteBundle removes a bundle outright.
 */
package app.core

import android.app.Application
import androidx.room.Room
import app.PhotoFiles
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TreeRecordStoreTest {
    /**
     * Built per test instance with the app's database file name and migrations, and closed by the
     * After hook.
     */
    private val db: AppDatabase = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "zalvorio.db")
        .addMigrations(AppSetup.firstMigration, AppSetup.secondMigration, AppSetup.thirdMigration)
        .build()

    @After
    fun close() = db.close()

    /** The backups of the project's soft-deleted records, read as the dashboard reads them. */
    private fun backups(project: ProjectEntity) =
        PhotoFiles.recordBackupDir(project.id).listFiles { f -> f.extension == "json" }!!.map { file ->
            val json = JSONObject(file.readText())
            // optLong gives 0 for deletedAt when the key is absent; the photo names come from the
            // JSON, not from files beside it.
            ProjectBundle(file, TreeRecordStore.parseTreeRecord(json), json.optLong("deletedAt"), TreeRecordStore.readBackupPhotoNames(json))
        }

    @Test
    fun softDeletedRecordIsRestoredWithItsPhoto() = runBlocking {
        val project = ProjectEntity("p1", "Rustaveli 12", "ტაქსაცია", "", 1, 100L, 100L)
        db.projectDao().insert(project)
        // Address, project id, number text 3 and index 1 give the file whose backup name is later
        // expected to be 3.jpg.
        val photo = PhotoFiles.buildPhotoFile(project.address, project.id, "3", 1)
        photo.parentFile!!.mkdirs()
        photo.writeText("jpeg")
        val record = TreeRecordEntity(
            "r1", "p1", 3, "3", null, null, photo.absolutePath, "", "Quercus robur", "tree", "42", "",
            null, null, "80", "good", "", "{}", 41.7, 44.8, 5f, 1000L
        )
        db.treeRecordDao().insert(record)

        // Soft delete: the record and its photo go to the backup folder, then leave the project.
        TreeRecordStore.exportRecord(project, record)
        // Deleting the originals proves the restore brings the photo back from the backup copy.
        FloraHelper.getPhotoPaths(record).forEach { java.io.File(it).delete() }
        db.treeRecordDao().deleteById("r1")
        assertNull(db.treeRecordDao().getById("r1"))

        val bundle = backups(project).single()
        assertEquals(listOf("3.jpg"), bundle.backupNames)
        assertEquals(RestoreResult.SUCCESS, TreeRecordStore.restoreRecord(db, project, bundle, emptyList()))
        // The restored row must equal the original field for field, id and photo path included.
        assertEquals(record, db.treeRecordDao().getById("r1"))
        assertEquals("jpeg", photo.readText())
        // A successful restore consumes the backup file, so no bundle is left on disk.
        assertTrue(backups(project).isEmpty())
        // Restoring the same, now consumed, bundle again is skipped rather than duplicating the
        // row.
        assertEquals(RestoreResult.SKIPPED, TreeRecordStore.restoreRecord(db, project, bundle, emptyList()))

        // A backup whose photo number is taken again in the project is not restored over it.
        TreeRecordStore.exportRecord(project, record)
        db.treeRecordDao().deleteById("r1")
        // The copy gets the new id r2 but keeps the record's number, so the backup's number is
        // taken.
        db.treeRecordDao().insert(TreeRecordEntity.copy(record, "r2", null, null, null, 2 or 64 or 128))
        assertEquals(RestoreResult.ALREADY_EXISTS, TreeRecordStore.restoreRecord(db, project, backups(project).single(), emptyList()))
        // Returns true when the bundle was removed; the following check confirms the folder holds
        // no backup.
        assertTrue(TreeRecordStore.permanentlyDeleteBundle(RuntimeEnvironment.getApplication(), backups(project).single()))
        assertTrue(backups(project).isEmpty())
    }
}
