/*
 * Writes timestamped snapshot folders under one shared root from getBackupDir: createSnapshot
 * fills each with a database copy, the project photo folders and a manifest.json, and listBackups
 * later reads those manifests back. Both size a snapshot with computeDirectorySize, so the size
 * shown is whatever is on disk at that moment.
 */
package app.core

import android.content.Context
import android.os.Environment
import app.PhotoFiles
import com.zalvorio.cam.data.AppDatabase
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** Auto backups: snapshots of the database and every project folder under "backups/auto". */
object AutoBackups {
    @JvmStatic
    suspend fun createSnapshot(context: Context, database: AppDatabase): BackupSnapshot {
        // The timestamp only goes down to seconds, so two snapshots made in the same second share
        // a folder name.
        val formatter = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
        val timestamp = formatter.format(Date())
        val backupDirectory = getBackupDir()
        val snapshotDirectory = File(backupDirectory, "snapshot_$timestamp")
        // A folder with the same name is wiped first, so the later snapshot replaces the earlier
        // one instead of merging with it.
        if (snapshotDirectory.exists()) snapshotDirectory.deleteRecursively()
        snapshotDirectory.mkdirs()
        val databaseFile = context.getDatabasePath("zalvorio.db")
        // The database file is copied only when present, overwriting any copy already there; the
        // write-ahead log is checkpointed into it first, so that the copy holds the data.
        database.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(FULL)").use { it.moveToFirst() }
        if (databaseFile.isFile) databaseFile.copyTo(File(snapshotDirectory, "zalvorio.db"), true)

        val snapshotProjectManifest = JSONArray()
        // Records are counted for every project, even one with no photo folder on disk.
        var totalRecords = 0
        val projects = database.projectDao().getAll()
        for (project in projects) {
            val records = database.treeRecordDao().getByProject(project.id)
            totalRecords += records.size
            // A project with no photo folder still gets a manifest entry, but no folder is copied
            // for it.
            val sourceProjectDirectory = PhotoFiles.photoDirectory(project.address, project.id)
            if (sourceProjectDirectory.exists()) {
                // Project folders are named by the sanitized address; when another project
                // already took that name, the project id is appended.
                val projectFolderName = PhotoFiles.sanitizeLabel(project.address).let { name ->
                    if (File(snapshotDirectory, "projects/$name").exists()) "${name}_${project.id}" else name
                }
                val targetProjectDirectory = File(snapshotDirectory, "projects/$projectFolderName")
                sourceProjectDirectory.copyRecursively(targetProjectDirectory)
            }
            snapshotProjectManifest.put(
                JSONObject()
                    .put("id", project.id)
                    .put("address", project.address)
                    .put("treeCount", records.size)
            )
        }

        // This time is taken after all copying, so it is later than the timestamp in the folder
        // name.
        val createdAt = System.currentTimeMillis()
        val manifest = JSONObject()
            .put("createdAt", createdAt)
            .put("projectCount", projects.size)
            .put("recordCount", totalRecords)
            .put("projects", snapshotProjectManifest)
        val manifestFile = File(snapshotDirectory, "manifest.json")
        // The manifest is indented by two spaces.
        manifestFile.writeText(manifest.toString(2))

        return BackupSnapshot(
            directory = snapshotDirectory,
            createdAt = createdAt,
            projectCount = projects.size,
            recordCount = totalRecords,
            totalBytes = computeDirectorySize(snapshotDirectory)
        )
    }
    @JvmStatic
    fun listBackups(): List<BackupSnapshot> {
        val backupsRoot = getBackupDir()
        if (!backupsRoot.exists()) return emptyList()
        // A null listing gives an empty list. Any folder whose manifest is missing or not valid
        // JSON is dropped by runCatching.
        return backupsRoot.listFiles(FileFilter { file -> file.isDirectory })
            ?.mapNotNull { directory ->
                runCatching {
                    val manifest = JSONObject(File(directory, "manifest.json").readText())
                    BackupSnapshot(
                        directory = directory,
                        createdAt = manifest.optLong("createdAt", directory.lastModified()),
                        projectCount = manifest.optInt("projectCount", 0),
                        recordCount = manifest.optInt("recordCount", 0),
                        totalBytes = computeDirectorySize(directory)
                    )
                }.getOrNull()
            }
            ?.sortedByDescending { it.createdAt }
            ?: emptyList()
    }
    @JvmStatic
    fun getBackupDir(): File {
        // The root folder sits directly on external storage and is created on demand.
        val externalRoot = File(Environment.getExternalStorageDirectory(), "zalvorio cam")
        if (!externalRoot.exists()) externalRoot.mkdirs()
        // mkdirs runs on every call and its result is ignored, so the returned folder is not
        // guaranteed to exist.
        return File(externalRoot, "backups/auto").apply { mkdirs() }
    }

    /**
     * Adds up the lengths of all files at any depth. A missing folder counts as 0.
     */
    fun computeDirectorySize(directory: File): Long =
        if (!directory.exists()) 0L else directory.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}

/** The backup manager's "create now": a new snapshot of the database and every project folder. */
suspend fun loadBackups(context: Context, manual: Boolean, database: AppDatabase): BackupSnapshot =
    AutoBackups.createSnapshot(context, database)
