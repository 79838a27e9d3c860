/*
 * Deletes a tree record on the IO dispatcher and shows a toast. It then re-reads the project and
 * reloads the dashboard.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteRecordAndReload(activity: ProjectDashboardActivity, record: TreeRecordEntity) {
    withContext(Dispatchers.IO) {
        deleteTreeRecord(activity, record)
    }
    Toast.makeText(activity, activity.getString(R.string.record_deleted_with_backup), Toast.LENGTH_SHORT).show()
    // Without a project_id extra the method stops after the toast, and the dashboard is not
    // reloaded.
    val projectId = activity.intent.getStringExtra("project_id") ?: return
    val app = activity.application as ZalvorioApp
    activity.project = app.database.projectDao().getById(projectId)
    ProjectDashboardActivity.loadProject(activity)
}
