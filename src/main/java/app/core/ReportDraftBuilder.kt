package app.core

import com.zalvorio.cam.ReportPreviewActivity
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity

/**
 * Builds the report from the project, its records and the normalized report draft.
 */
class ReportDraftBuilder(
    private val database: AppDatabase,
    private val activity: ReportPreviewActivity,
) {
    suspend fun build(): ReportData {
        // Throws if the project no longer exists.
        val project: ProjectEntity = database.projectDao().getById(activity.projectId)!!
        val records = database.recordDao().getByProject(activity.projectId)
        val draft = activity.draft
        // Resolve expert short names for the report
        val expertA = ExpertInfo.find(activity, draft.dendrologistKey ?: draft.dendrologistShortName)
        val expertB = ExpertInfo.find(activity, draft.expertShortName)
        // Stored short names are replaced by those of the found experts. An unmatched expert
        // becomes null.
        val enrichedDraft = draft.copy(
            dendrologistShortName = expertA?.shortName,
            expertShortName = expertB?.shortName,
        )
        return WordReportWriter.createReport(
            context = activity,
            project = project,
            records = records,
            draft = enrichedDraft,
        )
    }
}
