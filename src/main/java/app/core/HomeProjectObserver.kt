/*
 * Applies each emitted stats pair to the home screen by looking the project up again. If the
 * project is gone, a stored selection naming it is cleared and the screen is reset. Otherwise the
 * activity's project, count and first photo number are updated before its stats and empty state
 * are redrawn.
 */
package app.core

import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.data.AppDatabase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the selected project on every stats update and clears the stored
 * selection when the project no longer exists.
 */
class HomeProjectObserver(
    val database: AppDatabase,
    val projectId: String,
    val activity: HomeActivity,
) : FlowCollector<IntPair> {
    override suspend fun emit(value: IntPair) {
        val project = database.projectDao().getById(projectId)
        if (project == null) {
            val getSharedPreferences = activity.getSharedPreferences("selected_project", 0)
            // The stored id is removed only if it still names this project, so a different
            // selection made meanwhile is kept.
            if (getSharedPreferences.getString("project_id", null) == projectId) {
                activity.getSharedPreferences("selected_project", 0).edit().remove("project_id").apply()
            }
            activity.resetSelectedProject()
        } else {
            activity.selectedProject = project
            activity.projectCount = value.first
            activity.firstPhotoNumber = value.second
            activity.showProjectStats(project, activity.projectCount, activity.firstPhotoNumber)
            activity.toggleEmptyState(project)
        }
    }
}
