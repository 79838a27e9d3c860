/*
 * Replaces the report preview pages shown by ReportPreviewActivity. load() runs ReportExporter on
 * the IO dispatcher, recycles the bitmaps of the pages currently held, then installs the new pages
 * in the list adapter and the page-count text. Any failure other than cancellation falls back to
 * an empty preview with an error view. In every outcome the export button follows whether pages
 * exist, and loadStarted is cleared.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.ReportPreviewActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads and builds the report preview pages and shows them in the activity.
 */
class ReportPreviewLoader(private val activity: ReportPreviewActivity, completion: Continuation<*>? = null) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        return try {
            val db = (activity.application as ZalvorioApp).database
            val result = withContext(Dispatchers.IO) {
                ReportExporter(db, activity).export()
            }
            // Old bitmaps are recycled only after the export succeeds, so on failure
            // showEmptyState releases them instead.
            activity.pages.forEach {
                if (!it.bitmap.isRecycled) {
                    it.bitmap.recycle()
                }
            }
            activity.pages = result.pages
            activity.binding.previewPagesList.adapter = ReportPreviewAdapter(result.pages)
            activity.binding.previewPageCount.text = activity.getString(
                R.string.report_preview_page_count,
                activity.pages.size,
            )
            ReportPreviewActivity.showPages(activity)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, but the finally block still updates
            // the export button and clears loadStarted.
            throw e
        } catch (e: Exception) {
            showEmptyState()
        } finally {
            activity.setExportEnabled(activity.pages.isNotEmpty())
            activity.loadStarted = false
        }
    }

    private fun showEmptyState() {
        activity.pages.forEach {
            if (!it.bitmap.isRecycled) {
                it.bitmap.recycle()
            }
        }
        activity.pages = emptyList()
        activity.binding.previewPagesList.adapter = null
        ReportPreviewActivity.showError(activity)
    }
}
