/*
 * Loads all projects on the IO dispatcher, stores them on the activity and shows their addresses
 * in the project spinner. Choosing an item sets the activity's project. The first selection comes
 * from the intent's project_id, or else from the selected_project preference.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ReportExportActivity
import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Fills the project spinner of [ReportExportActivity] and selects the requested or last selected project.
 */
class ReportExportLoader(
    private val activity: ReportExportActivity,
    completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val activity = activity
        val placeholderList = (activity.application as ZalvorioApp).database.let { db ->
            withContext(Dispatchers.IO) { LoadAllProjectsTask(db).run() }
        }
        activity.placeholderList = placeholderList
        val titles = placeholderList.mapTo(ArrayList()) { it.address }
        val binding = activity.binding
        binding.projectSpinner.adapter = DropDownAdapter(activity, titles)
        // The selected project is the one the report is built for.
        activity.binding.projectSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getOrNull turns a position past the end of the list into a null project instead
                // of throwing.
                activity.project = activity.placeholderList.getOrNull(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val extras: String? = activity.intent.getStringExtra("project_id")
            ?: activity.getSharedPreferences("selected_project", 0)
                .getString("project_id", null)
        // A missing id or an id with no matching project gives -1, so the spinner keeps its
        // default position. When a match is found, setting the selection goes through the listener
        // attached above.
        val index = activity.placeholderList.indexOfFirst { it.id == extras }
        if (index >= 0) {
            val binding2 = activity.binding
            binding2.projectSpinner.setSelection(index)
        }
    }
}
