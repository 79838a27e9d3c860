/*
 * Moves a project into a per-project folder under backups/deleted_projects and restores it from
 * there. Deleting first assembles the backup: it exports each tree record, copies the record
 * backups and photos, and writes project.json. Only then does it remove photo files, database
 * rows, the saved selection and the record backup directory. Restoring refuses when the backup
 * folder is missing or the project id is taken. Otherwise it inserts the project and replays each
 * tree JSON, and it deletes the backup only when every tree succeeds. The objects at the end are
 * the results that restoreProject returns.
 */
package app.core

import android.content.Context
import android.os.Environment
import app.PhotoFiles
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import java.io.FileFilter
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONException
import org.json.JSONObject

object ProjectBackupManager {

    /**
     * The names are stored as a JSON object keyed "0", "1" and so on, read up to its length minus
     * one, with blank or missing entries skipped. For {"0":"a.jpg","2":"b.jpg"} the length is 2,
     * so only "a.jpg" is returned.
     */
    @Throws(JSONException::class)
    fun parsePhotoNames(obj: JSONObject): List<String> {
        if (!obj.has("backupPhotoNames") || obj.isNull("backupPhotoNames")) {
            return emptyList()
        }
        val arr = obj.getJSONObject("backupPhotoNames")
        val list = ArrayList<String>()
        for (i in 0 until arr.length()) {
            val name = arr.optString(i.toString())
            if (!name.isNullOrBlank()) {
                list.add(name)
            }
        }
        return list
    }

    /**
     * Missing id or address throws JSONException. The other fields fall back to defaults, and both
     * timestamps fall back to the current time.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseProject(obj: JSONObject): ProjectEntity {
        return ProjectEntity(
            obj.getString("id"),
            obj.getString("address"),
            obj.optString("methodology", "ტაქსაცია"),
            obj.optString("cadastralCode", ""),
            obj.optInt("photoCounter", 1),
            obj.optLong("createdAt", System.currentTimeMillis()),
            obj.optLong("updatedAt", System.currentTimeMillis())
        )
    }

    suspend fun deleteProject(database: AppDatabase, project: ProjectEntity, context: Context) {
        val root = File(Environment.getExternalStorageDirectory(), "zalvorio cam")
        if (!root.exists()) {
            root.mkdirs()
        }
        val deleteRootDir = File(root, "backups/deleted_projects")
        deleteRootDir.mkdirs()
        val deleteDir = File(deleteRootDir, project.id)
        // Clears any earlier backup under the same project id, so the folder holds only this
        // deletion.
        if (deleteDir.exists()) {
            deleteDir.deleteRecursively()
        }
        deleteDir.mkdirs()
        
        val records = database.treeRecordDao().getByProject(project.id)
        
        for (record in records) {
            TreeRecordStore.exportRecord(project, record)
        }
        
        val recordBackupDir = PhotoFiles.recordBackupDir(project.id)
        if (recordBackupDir.exists()) {
            recordBackupDir.copyRecursively(File(deleteDir, "record_backups"), overwrite = true)
        }
        
        val photoDir = PhotoFiles.photoDirectory(project.address, project.id)
        if (photoDir.exists()) {
            photoDir.copyRecursively(File(deleteDir, "photos"), overwrite = true)
        }
        
        val projectJsonFile = File(deleteDir, "project.json")
        val treeCount = records.size
        val obj = JSONObject()
        obj.put("id", project.id)
        obj.put("address", project.address)
        obj.put("methodology", project.methodology)
        obj.put("cadastralCode", project.cadastralCode)
        obj.put("photoCounter", project.photoCounter)
        obj.put("createdAt", project.createdAt)
        obj.put("updatedAt", project.updatedAt)
        // treeCount and deletedAt are written alongside the fields that parseProject reads back.
        obj.put("treeCount", treeCount)
        obj.put("deletedAt", System.currentTimeMillis())
        projectJsonFile.writeText(obj.toString(2))
        
        // Photo files are removed only after the copies above have been made.
        for (record in records) {
            val photoPaths = FloraHelper.getPhotoPaths(record)
            for (path in photoPaths) {
                File(path).delete()
            }
        }
        
        database.treeRecordDao().deleteByProject(project.id)
        photoDir.deleteRecursively()
        database.projectDao().delete(project)
        
        val prefs = context.getSharedPreferences("selected_project", Context.MODE_PRIVATE)
        // The saved selection is cleared only when it points at this project.
        if (prefs.getString("project_id", null) == project.id) {
            context.getSharedPreferences("selected_project", Context.MODE_PRIVATE).edit().remove("project_id").apply()
        }
        
        // The record backup directory is removed last, after its contents were copied into the
        // backup.
        recordBackupDir.deleteRecursively()
    }

    /**
     * Returns BackupNotFound, ProjectExists, RestoreSucceeded or RestoreFailed.
     */
    suspend fun restoreProject(database: AppDatabase, backup: DeletedProjectBackup): Any {
        if (!backup.backupDir.exists()) {
            return BackupNotFound
        }
        
        val projectDao = database.projectDao()
        val project = backup.project
        
        // An existing project with the same id is never overwritten.
        if (projectDao.getById(project.id) != null) {
            return ProjectExists
        }
        
        var result: Any
        try {
            // The project row stays inserted even when restoring trees later fails and
            // RestoreFailed is returned.
            projectDao.insert(project)
            
            val photoDestinationDir = PhotoFiles.photoDirectory(project.address, project.id)
            photoDestinationDir.mkdirs()
            
            val recordsDir = File(backup.backupDir, "record_backups")
            val photosDir = File(backup.backupDir, "photos")
            
            restoreTrees(database, project, recordsDir, photosDir)
            
            // The backup is discarded only after every tree has been restored.
            backup.backupDir.deleteRecursively()
            result = RestoreSucceeded(project)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Any other failure, including non-Exception throwables, becomes RestoreFailed with an
            // empty message when none is given.
            result = RestoreFailed(e.message ?: "")
        }
        return result
    }

    /**
     * Tries every .json file in recordsDir, keeping the first failure and rethrowing it after the
     * loop, so one bad file does not stop the others.
     */
    suspend fun restoreTrees(
        database: AppDatabase,
        project: ProjectEntity,
        recordsDir: File,
        photosDir: File
    ) {
        if (!recordsDir.exists()) {
            return
        }
        
        val availablePhotoFiles = listOf(photosDir)
        // The photo source list holds photosDir when it exists and is empty otherwise.
        val allAvailablePhotos = availablePhotoFiles.filter { it.exists() }
        
        // When the directory can't be listed, nothing is restored and no error is raised.
        val files = recordsDir.listFiles(FileFilter { it.extension == "json" }) ?: return
        var failure: Throwable? = null
        for (file in files) {
            try {
                val text = file.readText()
                val json = JSONObject(text)
                val tree = TreeRecordStore.parseTreeRecord(json)
                // When deletedAt is absent, the file's last-modified time is used instead.
                val deletedAt = json.optLong("deletedAt", file.lastModified())
                val photoNames = parsePhotoNames(json)
                val backupTree = ProjectBundle(file, tree, deletedAt, photoNames)
                
                var restoreResult = TreeRecordStore.restoreRecord(database, project, backupTree, allAvailablePhotos)
                
                // A record whose id or photo number is already taken is restored a second time
                // under a new random id.
                if (restoreResult == RestoreResult.ALREADY_EXISTS) {
                    val newId = UUID.randomUUID().toString()
                    val newRecord = TreeRecordEntity.copy(backupTree.record, newId, null, null, null, 2 or 64 or 128)
                    val newBackupTree = ProjectBundle(backupTree.backupDir, newRecord, backupTree.deletedAt, backupTree.photoNames)
                    restoreResult = TreeRecordStore.restoreRecord(database, project, newBackupTree, allAvailablePhotos)
                }
                // An ERROR from either attempt is turned into an exception so it is recorded as a
                // failure.
                if (restoreResult is RestoreResult.ERROR) throw IllegalStateException(restoreResult.message)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                // skip invalid backup
                if (failure == null) failure = e
            }
        }
        // Rethrowing makes restoreProject return RestoreFailed and keep the backup folder.
        failure?.let { throw it }
    }
}

/** Results of ProjectBackupManager.restoreProject. */
object BackupNotFound

/**
 * Returned when the database already has a project with the backup's id.
 */
object ProjectExists

/**
 * Carries the project that was inserted and restored.
 */
data class RestoreSucceeded(val project: ProjectEntity)

data class RestoreFailed(val message: String)
