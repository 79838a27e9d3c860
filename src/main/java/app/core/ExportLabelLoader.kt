package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ExportActivity

// Summarises the project's records and shows the summary on the export screen
internal suspend fun ExportActivity.ExportLabelLoader() {
    val dao = (application as ZalvorioApp).getDatabase().recordDao()
    // From here on, application means the project's records, not the Android Application used on
    // the line above.
    val application = dao.getByProject(projectId)
    val status = LicenseValidator.summarize(application)
    val license = binding
    val i = LicenseValidator.formatSummary(this, status)
    license.exportSummaryText.setText(i)
}
