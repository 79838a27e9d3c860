package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectSelectorActivity

/**
 * Loads the project list for the project selector.
 */
class ProjectListLoader(private val activity: ProjectSelectorActivity) {
    suspend fun load() {
        val db = (activity.application as ZalvorioApp).database
        activity.adapter.items = TreeUtils.loadProjectStats(db)
        // The whole list is replaced, so the entire adapter is refreshed.
        activity.adapter.notifyDataSetChanged()
    }
}
