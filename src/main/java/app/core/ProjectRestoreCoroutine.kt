/*
 * Restores a deleted project from its backup: the backup is loaded on the IO dispatcher, each
 * outcome is reported with a toast, and a restored project is also saved as the selected one and
 * opened.
 */
package app.core

import android.content.Context
import android.widget.Toast
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun restoreProject(activity: ProjectSelectorActivity, request: DeletedProjectBackup) {
        // Loading runs off the main thread, and the function then resumes on the caller's
        // dispatcher, where the toasts and selection below run.
        val result = withContext(Dispatchers.IO) {
            activity.loadProjectBackup(request)
        }
        when (result) {
            is RestoreSucceeded -> {
                // Store the restored project as the selected one
                activity.getSharedPreferences("selected_project", Context.MODE_PRIVATE)
                    .edit()
                    .putString("project_id", result.project.id)
                    .apply()
                Toast.makeText(activity, R.string.restore_project_success, Toast.LENGTH_SHORT).show()
                activity.selectProject(result.project)
            }
            ProjectExists -> {
                Toast.makeText(activity, R.string.restore_project_exists, Toast.LENGTH_SHORT).show()
            }
            BackupNotFound -> {
                Toast.makeText(activity, R.string.restore_project_missing, Toast.LENGTH_SHORT).show()
            }
            is RestoreFailed -> {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

/** The restore as a coroutine body that Java code launches in the activity's scope. */
class ProjectRestoreCoroutine(
    private val activity: ProjectSelectorActivity,
    private val request: DeletedProjectBackup,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each invocation runs the whole restore with the constructor's activity and request.
     */
    override suspend fun invoke(scope: CoroutineScope) = restoreProject(activity, request)
}
