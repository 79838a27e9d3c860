package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity

internal suspend fun ProjectDashboardActivity.loadProject(projectId: String) {
    val app = application as ZalvorioApp
    project = app.database.projectDao().getById(projectId)
    // [project] is assigned first, so the no-argument overload sees the fetched value.
    loadProject()
}
