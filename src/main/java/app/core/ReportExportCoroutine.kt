/*
 * Builds reports as extensions on the activities that need them: one builds and shares a draft
 * file, the other writes a Word report from stored project data.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.ReportExportActivity
import com.zalvorio.cam.ReportPreviewActivity
import com.zalvorio.cam.data.AppDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body for the report export action: writes the report on the IO
 * dispatcher, then shares the file. A toast reports success or failure.
 */
suspend fun ReportPreviewActivity.exportReport() {
    try {
        val app = application as ZalvorioApp
        val database: AppDatabase = app.database
        // Building runs on the IO dispatcher; the toast and share calls after it run back on the
        // caller's context.
        val file = withContext(Dispatchers.IO) { ReportDraftBuilder(database, this@exportReport).build() }
        Toast.makeText(this, R.string.report_export_success, Toast.LENGTH_SHORT).show()
        FileSharing.shareFile(this, file)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this, R.string.report_export_failed, Toast.LENGTH_LONG).show()
    }
}

internal suspend fun ReportExportActivity.writeWordReport(
    database: AppDatabase,
    reportData: ReportData,
) = run {
    // A missing project throws, and the trees are fetched only after the project is found.
    val project = database.projectDao().getById(reportData.projectId)
        ?: throw IllegalStateException("Project missing")
    val trees = database.treeRecordDao().getByProject(reportData.projectId)
    WordReportWriter.createReport(this@writeWordReport, project, trees, reportData)
}
