package app.core

import com.zalvorio.cam.ReportExportActivity
import com.zalvorio.cam.data.AppDatabase

internal suspend fun ReportExportActivity.reportExportCoroutine2(
    database: AppDatabase,
    projectId: ReportData,
) = run {
    // Export aborts with IllegalStateException before any trees are read if the project is gone.
    val project = database.projectDao().getById(projectId.projectId)
        ?: throw IllegalStateException("Project missing")
    val trees = database.treeRecordDao().getByProject(projectId.projectId)
    WordReportWriter.createReport(this@reportExportCoroutine2, project, trees, projectId)
}
