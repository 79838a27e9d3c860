package app.core

import com.zalvorio.cam.ReportPreviewActivity
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity
import java.io.File

/**
 * Builds the Word report from the project, its records and the report draft.
 */
class ReportDraftBuilder(
    private val database: AppDatabase,
    private val activity: ReportPreviewActivity,
) {
    suspend fun build(): File {
        // Throws if the project no longer exists.
        val project: ProjectEntity = database.projectDao().getById(activity.projectId)!!
        val records = database.treeRecordDao().getByProject(activity.projectId)
        // The signers' images are looked up by the signature ids of the draft.
        return WordReportWriter.createReport(activity, project, records, activity.draft)
    }
}
