/*
 * Deletes a project off the main thread and then updates the selector screen. On failure only a
 * long toast is shown and nothing else changes. On success, a selection pointing at the deleted
 * project is cleared before the list reloads.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectDeleter(
    private val activity: ProjectSelectorActivity,
    private val project: ProjectEntity,
) {
    suspend fun delete() {
        // Any exception from the deletion, including one thrown on the IO dispatcher, is captured
        // here instead of propagating to the caller.
        val result = runCatching { withContext(Dispatchers.IO) { DeleteProjectContinuation(activity, project)() } }
        if (result.isFailure) {
            Toast.makeText(activity, R.string.project_delete_failed, Toast.LENGTH_LONG).show()
            return
        }
        // Cleared both in memory and in the stored preference so a later launch does not restore
        // the deleted project.
        if (activity.selectedProjectId == project.id) {
            activity.selectedProjectId = null
            activity.getSharedPreferences("selected_project", android.content.Context.MODE_PRIVATE)
                .edit().remove("project_id").apply()
        }
        // The adapter keeps its own copy of the selection, so it is synced before the redraw.
        activity.projectAdapter.selectedProjectId = activity.selectedProjectId
        activity.projectAdapter.notifyDataSetChanged()
        activity.loadProjects()
        Toast.makeText(activity, R.string.project_deleted_with_backup, Toast.LENGTH_SHORT).show()
    }
}
