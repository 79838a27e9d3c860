/*
 * Runs as a coroutine body: invoke delegates to load, which reads project stats from the app-wide
 * database, puts them in the selector's adapter and redraws the whole list.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectSelectorActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the project list for the project selector.
 */
class ProjectListLoader(
    private val activity: ProjectSelectorActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val db = (activity.application as ZalvorioApp).database
        activity.projectAdapter.items = loadProjectStats(db)
        activity.projectAdapter.notifyDataSetChanged()
    }
}
