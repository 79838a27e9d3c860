package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ExportActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Launch block that fills the export screen's summary. */
class ExportLabelLoader(private val activity: ExportActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.ExportLabelLoader()
}

// Summarises the project's records and shows the summary on the export screen
internal suspend fun ExportActivity.ExportLabelLoader() {
    val dao = (application as ZalvorioApp).database.treeRecordDao()
    // From here on, application means the project's records, not the Android Application used on
    // the line above.
    val application = dao.getByProject(projectId)
    val status = CharSequenceHelper.summarize(application)
    val license = binding
    val i = CharSequenceHelper.summaryText(this, status)
    license.exportSummaryText.setText(i)
}
