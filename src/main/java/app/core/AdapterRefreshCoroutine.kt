/*
 * Reloads project statistics from the app database and puts them into the activity's projects
 * adapter. The class wraps that refresh as a suspend function of CoroutineScope, so it can be
 * passed where a coroutine block is expected.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun MainActivity.adapterRefreshCoroutine() {
    val database = (application as ZalvorioApp).database
    val projectsAdapter = projectsAdapter
    val items = loadProjectStats(database)
    projectsAdapter.items = items
    // The item list was replaced as a whole, so the adapter is told that all its data changed.
    projectsAdapter.notifyDataSetChanged()
}

/** The refresh as a coroutine body that Java code launches in the activity's scope. */
class AdapterRefreshCoroutine(
    private val activity: MainActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.adapterRefreshCoroutine()
}
