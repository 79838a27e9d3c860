/*
 * Makes a project the home screen's selection, then calls after. It saves the project's id in the
 * selected_project preferences, or removes the saved id when the given id is null or matches no
 * project. A stats collector job starts for the project unless one is already active for the same
 * id.
 */
package app.core

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.HomeActivity
import kotlinx.coroutines.launch

suspend fun selectProjectCoroutine(self: HomeActivity, projectId: String?, after: (() -> Unit)?) {
    val db = (self.application as ZalvorioApp).database
    val project = projectId?.let { db.projectDao().getById(it) }
    self.selectedProject = project
    if (project == null) {
        self.getSharedPreferences("selected_project", Context.MODE_PRIVATE)
            .edit()
            .remove("project_id")
            .apply()
        self.resetSelectedProject()
    } else {
        val id = project.id
        self.getSharedPreferences("selected_project", Context.MODE_PRIVATE)
            .edit()
            .putString("project_id", id)
            .apply()
        self.loadProjectStats(db, project)
        val loadJob = self.projectLoadJob
        // Reselecting the project whose load is still running keeps that job and only refreshes
        // the empty state.
        if (id == self.projectId && loadJob != null && loadJob.isActive) {
            self.selectedProject?.let { self.toggleEmptyState(it) }
        } else {
            loadJob?.cancel()
            self.projectId = id
            self.projectLoadJob = self.lifecycleScope.launch {
                self.homeStatsCollector(id)
            }
        }
    }
    if (after != null) {
        // This runs in both branches and does not wait for a launched collector to finish.
        after()
    }
}
