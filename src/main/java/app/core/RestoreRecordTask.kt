/*
 * Restores a record from a ProjectBundle into a project off the main thread, shows the outcome in
 * a short toast and then reloads the dashboard. Only a successful restore switches the status
 * filter to active records and checks the matching button.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreRecordTask(
    private val activity: ProjectDashboardActivity,
    private val project: ProjectEntity,
    private val restorer: ProjectBundle
) {
    suspend fun run() {
        val activity = activity
        val result = withContext(Dispatchers.IO) {
            activity.restoreRecordBackup(project, restorer)
        }


        val message = when {
            result == RestoreResult.SUCCESS -> activity.getString(R.string.restore_record_success)
            result == RestoreResult.ALREADY_EXISTS -> activity.getString(R.string.restore_record_collision)
            result == RestoreResult.SKIPPED -> activity.getString(R.string.restore_record_missing)
            // ERROR carries its own message text; the other outcomes map to string resources.
            result is RestoreResult.ERROR -> result.message
            else -> throw NoWhenBranchMatchedException()
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        if (result == RestoreResult.SUCCESS) {
            activity.statusFilter = StatusFilter.ACTIVE
            activity.binding.treeListModeGroup.check(R.id.treeListActiveButton)
        }
        // The project reloads after every outcome that reaches this point, failures included.
        activity.loadProject()
    }
}

/**
 * Runs the restore against the app database, passing an empty list as the last argument.
 */
internal suspend fun ProjectDashboardActivity.restoreRecordBackup(
    project: ProjectEntity,
    backup: ProjectBundle,
) = TreeRecordStore.restoreRecord((application as ZalvorioApp).database, project, backup, emptyList())
