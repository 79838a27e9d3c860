package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ReportExportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the project spinner of [ReportExportActivity] and selects the requested or last selected project.
 */
class ReportExportLoader(
    private val activity: ReportExportActivity
) {
    suspend fun run() {
        val activity = activity
        val placeholderList = (activity.application as ZalvorioApp).database().let { db ->
            withContext(Dispatchers.IO) { LoadAllProjectsTask(db).run() }
        }
        activity.placeholderList = placeholderList
        // Titles keep list order, so a spinner position indexes placeholderList directly.
        val titles = placeholderList.map { it.address }
        val binding = activity.binding
        binding.projectSpinner.adapter = DropDownAdapter(activity, titles)
        activity.binding.projectSpinner.setOnItemSelectedListener(DropdownPopup(activity, 1))
        // The intent extra takes priority over the saved preference.
        val extras: String? = activity.intent.getStringExtra("project_id")
            ?: activity.getSharedPreferences("selected_project", 0)
                .getString("project_id", null)
        // A null or unknown id gives -1, leaving the spinner's default selection.
        val index = activity.placeholderList.indexOfFirst { it.id == extras }
        if (index >= 0) {
            val binding2 = activity.binding
            binding2.projectSpinner.setSelection(index)
        }
    }
}
