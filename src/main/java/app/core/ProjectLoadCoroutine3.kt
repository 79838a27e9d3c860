package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity

internal suspend fun ProjectDashboardActivity.projectLoadCoroutine3(projectId: String) {
    // The result is stored even when no row matches, so loadProject can run with a null project.
    this.project = (application as ZalvorioApp).database.projectDao().getById(projectId)
    this.loadProject()
}
