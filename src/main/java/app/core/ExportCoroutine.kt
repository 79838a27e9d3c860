/*
 * Runs a project export from the export screen: it loads the project's records, builds the file
 * off the main thread, reports the result and offers the file for sharing. ExportCoroutine wraps
 * either this export or the report preview's exportReport as a suspend block that takes a
 * CoroutineScope. Every path, including early returns and errors, ends by re-enabling the export
 * button.
 */
package app.core

import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ExportActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.ReportPreviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation

/**
 * Launch block of an export button: the export screen's runs exportCoroutine for the chosen
 * columns, the report preview's exports the Word report.
 */
class ExportCoroutine private constructor(private val body: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
    constructor(activity: ExportActivity, labels: Set<String>, completion: Continuation<*>?) : this({ exportCoroutine(activity, labels) })
    constructor(activity: ReportPreviewActivity, completion: Continuation<*>?) : this({ activity.exportReport() })

    /**
     * The scope argument is ignored; invoking only runs the captured body.
     */
    override suspend fun invoke(scope: CoroutineScope) = body()
}

suspend fun exportCoroutine(self: ExportActivity, labels: Set<String>) {
    try {
        if ((self.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(self)
        }
        val db = (self.application as ZalvorioApp).database
        // When no project matches projectId, nothing is shown and only the finally block runs.
        db.projectDao().getById(self.projectId)?.let { project ->
            self.statusText = project.address
            val records = db.treeRecordDao().getByProject(self.projectId)
            if (records.isEmpty()) {
                Toast.makeText(self, self.getString(R.string.no_records), Toast.LENGTH_SHORT).show()
                // An empty project stops here after the toast, and the finally block still
                // re-enables the button.
                return
            }
            val exportDir = File(Environment.getExternalStorageDirectory(), "zalvorio cam")
            if (!exportDir.exists()) {
                exportDir.mkdirs()
            }
            val progress = ExportProgress()
            // exportProject runs on the IO dispatcher. progress collects a message, which is shown
            // after the export returns and before the completion toast with the created file's
            // path.
            val created = withContext(Dispatchers.IO) {
                exportProject(
                    self,
                    project,
                    records,
                    labels,
                    progress
                )
            }
            if (progress.message != null) {
                Toast.makeText(self, progress.message, Toast.LENGTH_LONG).show()
            }
            Toast.makeText(
                self,
                self.getString(R.string.export_completed_path, self.getString(R.string.export_completed), created.absolutePath),
                Toast.LENGTH_LONG
            ).show()
            FileSharing.shareFile(self, created)
            return
        }
    } catch (error: Throwable) {
        // The log text follows the screen's mode. pdfMode is checked before isXlsxSelected, and
        // CSV is the fallback.
        when {
            self.pdfMode -> Log.e("Export", "PDF export failed", error)
            self.isXlsxSelected -> Log.e("Export", "XLSX export failed", error)
            else -> Log.e("Export", "CSV export failed", error)
        }
        ExportActivity.showExportError(self, error)
    } finally {
        self.binding.exportButton.isEnabled = true
    }
}
