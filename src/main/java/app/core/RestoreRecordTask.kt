package app.core

import android.widget.Toast
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.R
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
        // Only the restore runs on IO; the toast and view changes run on the caller's context.
        val result = withContext(Dispatchers.IO) { restoreRecord(activity, project, restorer) }


        // Results are matched by equality against the markers; any other value throws.
        val message = when {
            result == UnitResult -> activity.getString(R.string.restore_record_success)
            result == SuccessMarker -> activity.getString(R.string.restore_record_collision)
            result == SkippedMarker -> activity.getString(R.string.restore_record_missing)
            result is ErrorResult -> result.message
            else -> throw NoWhenBranchMatchedException()
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        // Only a full success switches the filter and list mode to active.
        if (result == UnitResult) {
            activity.statusFilter = ProjectStatus.ACTIVE
            activity.binding.treeListModeGroup.check(R.id.treeListActiveButton, true)
        }
        // The project reloads after every outcome, including errors.
        ProjectDashboardActivity.loadProject(activity)
    }
}
