package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity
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

internal suspend fun ProjectDashboardActivity.loadProject(projectId: String) {
    val app = application as ZalvorioApp
    project = app.database.projectDao().getById(projectId)
    // [project] is assigned first, so the no-argument overload sees the fetched value.
    loadProject()
}

internal suspend fun ProjectDashboardActivity.loadProjectById(projectId: String) {
    // The result is stored even when no row matches, so loadProject can run with a null project.
    this.project = (application as ZalvorioApp).database.projectDao().getById(projectId)
    this.loadProject()
}
