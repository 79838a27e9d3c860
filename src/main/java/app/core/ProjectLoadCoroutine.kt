package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.data.AppDatabase

/**
 * Coroutine body that restores a deleted-project backup into the app's database
 * and returns the result of the restore.
 */
suspend fun ProjectSelectorActivity.loadProjectBackup(backup: DeletedProjectBackup): Any? {
    val app = application as ZalvorioApp
    val database: AppDatabase = app.database
    // The restore result is untyped, so callers must cast it.
    return ProjectBackupManager.restoreProject(database, backup)
}
