/*
 * Exports a report file and then shares it, as a coroutine body. run gets the app database, writes
 * the report on the IO dispatcher, then, back in the caller's context, shows a success toast and
 * hands the file to the share step. Cancellation passes through unchanged; any other exception
 * ends in a failure toast and nothing is shared.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.ReportExportActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class WordReportExportTask(
    private val activity: ReportExportActivity,
    private val reportData: ReportData,
    completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the task be launched directly as a suspend lambda; the scope argument is not used by
     * the export itself.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        try {
            val db = (activity.application as ZalvorioApp).database
            // Only the export runs on the IO dispatcher. The toasts and the share call run in the
            // caller's context, which needs a main-thread looper.
            val file = withContext(Dispatchers.IO) {
                activity.writeWordReport(db, reportData)
            }
            Toast.makeText(activity, R.string.report_export_success, Toast.LENGTH_SHORT).show()
            FileSharing.shareFile(activity, file)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, R.string.report_export_failed, Toast.LENGTH_LONG).show()
        }
    }
}
