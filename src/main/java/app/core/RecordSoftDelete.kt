package app.core

import android.app.Activity
import android.content.Context
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Soft delete from the dashboard: deleteTreeRecord keeps the record and its photos in the
 * project's record backups, then removes its photo files and its row.
 */
suspend fun TreeRecordStore.softDeleteRecord(context: Context, record: TreeRecordEntity, activity: Activity) {
    withContext(Dispatchers.IO) { deleteTreeRecord(activity as ProjectDashboardActivity, record) }
}

/** Deletes a soft-deleted record's backup for good; false when its JSON file is still there. */
suspend fun TreeRecordStore.permanentlyDeleteBundle(context: Context, bundle: ProjectBundle): Boolean =
    withContext(Dispatchers.IO) {
        deleteRecordFiles(bundle, emptyList())
        !bundle.file.exists()
    }
