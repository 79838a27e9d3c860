package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.MainActivity

internal suspend fun MainActivity.adapterRefreshCoroutine() {
    val database = (application as ZalvorioApp).database
    val projectsAdapter = adapter
    val items = loadProjectStats(database)
    projectsAdapter.items = items
    // The whole list is replaced, so every row is rebound.
    projectsAdapter.notifyDataSetChanged()
}
