package app.core

import android.app.Activity
import android.content.Context
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Soft delete from the dashboard: the record and its photos are kept in the project's record
 * backups (exportRecord), then its photo files and its row go.
 */
suspend fun TreeRecordStore.softDeleteRecord(context: Context, record: TreeRecordEntity, activity: Activity) {
    val database = (context.applicationContext as ZalvorioApp).database
    val project = database.projectDao().getById(record.projectId) ?: return
    withContext(Dispatchers.IO) {
        exportRecord(project, record)
        FloraHelper.getPhotoPaths(record).forEach { File(it).delete() }
    }
    database.treeRecordDao().deleteById(record.id)
}

/** Deletes a soft-deleted record's backup for good; false when its JSON file is still there. */
suspend fun TreeRecordStore.permanentlyDeleteBundle(context: Context, bundle: ProjectBundle): Boolean =
    withContext(Dispatchers.IO) {
        deleteRecordFiles(bundle, emptyList())
        !bundle.file.exists()
    }
