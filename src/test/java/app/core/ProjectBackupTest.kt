/*
 * Runs ProjectBackupManager against a Room database under Robolectric: deleting a project removes
 * its row, records, photo folder and selection while leaving a backup that DeletedProjectsLoader
 * lists, and restoreProject answers with RestoreSucceeded, ProjectExists, BackupNotFound or
 * RestoreFailed. record writes a real photo file for each tree so restored photos can be read
 * back.
 */
package app.core

import android.app.Application
import android.content.Context
import androidx.room.Room
import app.PhotoFiles
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
class ProjectBackupTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val db: AppDatabase = Room.databaseBuilder(app, AppDatabase::class.java, "zalvorio.db")
        .addMigrations(AppSetup.firstMigration, AppSetup.secondMigration, AppSetup.thirdMigration).build()

    @After
    fun close() = db.close()

    /**
     * Shared by all three tests; restore results and the listed backup are compared to it by
     * equality.
     */
    private val project = ProjectEntity("p1", "Park A", "ტაქსაცია", "01.10", 3, 100L, 100L)

    /** A record of tree [number] with one photo file in the project folder. */
    private fun record(number: Int): TreeRecordEntity {
        // Each tree's photo holds its own number as text, so a restored file can be told apart
        // from the other one.
        val photo = PhotoFiles.buildPhotoFile(project.address, project.id, "$number", 1)
        photo.parentFile!!.mkdirs()
        photo.writeText("jpeg $number")
        return TreeRecordEntity(
            "r$number", project.id, number, "$number", null, null, photo.absolutePath, "",
            "Quercus robur", "tree", "42", "", "tape", null, "80", "good", "", "{}", null, null, null, 1000L + number
        )
    }

    @Test
    fun deletedProjectIsListedAndRestoredWithItsTrees() = runBlocking {
        db.projectDao().insert(project)
        db.treeRecordDao().insert(record(1))
        db.treeRecordDao().insert(record(2))
        // Marks p1 as selected so the delete can be seen clearing that choice.
        app.getSharedPreferences("selected_project", Context.MODE_PRIVATE).edit().putString("project_id", "p1").commit()

        ProjectBackupManager.deleteProject(db, project, app)
        assertNull(db.projectDao().getById("p1"))
        assertTrue(db.treeRecordDao().getByProject("p1").isEmpty())
        assertFalse(PhotoFiles.photoDirectory(project.address, project.id).exists())
        assertNull(app.getSharedPreferences("selected_project", Context.MODE_PRIVATE).getString("project_id", null))

        // single requires exactly one deleted-project backup; its treeCount is 2 for the two
        // records.
        val backup = DeletedProjectsLoader().allDeleted.single()
        assertEquals(project, backup.project)
        assertEquals(2, backup.treeCount)

        val result = ProjectBackupManager.restoreProject(db, backup)
        assertEquals(RestoreSucceeded(project), result)
        val trees = db.treeRecordDao().getByProject("p1").sortedBy { it.photoNumber }
        assertEquals(listOf(1, 2), trees.map { it.photoNumber })
        // The restored second record's path leads to a file with its original text.
        assertEquals("jpeg 2", File(trees[1].photoPath).readText())
        // A successful restore deletes the backup folder, so the loader lists nothing afterwards.
        assertFalse(backup.backupDir.exists())
        assertTrue(DeletedProjectsLoader().allDeleted.isEmpty())
    }

    @Test
    fun restoreRefusesALiveProjectAndAMissingBackup() = runBlocking {
        db.projectDao().insert(project)
        ProjectBackupManager.deleteProject(db, project, app)
        val backup = DeletedProjectsLoader().allDeleted.single()
        db.projectDao().insert(project)
        // assertSame expects the very same object for each of these outcomes.
        assertSame(ProjectExists, ProjectBackupManager.restoreProject(db, backup))
        backup.backupDir.deleteRecursively()
        // p1 is still live here, yet the answer is BackupNotFound: a missing backup is reported
        // ahead of a live project.
        assertSame(BackupNotFound, ProjectBackupManager.restoreProject(db, backup))
    }

    @Test
    fun aTreeThatFailsToRestoreKeepsTheBackup() = runBlocking {
        db.projectDao().insert(project)
        db.treeRecordDao().insert(record(1))
        db.treeRecordDao().insert(record(2))
        ProjectBackupManager.deleteProject(db, project, app)
        val backup = DeletedProjectsLoader().allDeleted.single()
        // Overwriting one record's JSON file with a lone open brace makes that record unreadable.
        File(backup.backupDir, "record_backups").listFiles()!!.first { it.extension == "json" }.writeText("{")

        assertTrue(ProjectBackupManager.restoreProject(db, backup) is RestoreFailed)
        // The other record is restored and stays in the database even though the result is
        // RestoreFailed, and the backup folder is kept.
        assertEquals(1, db.treeRecordDao().getByProject("p1").size)
        assertTrue(backup.backupDir.exists())
    }
}
