/*
 * Collects the project's stats flow with a HomeProjectObserver; collect suspends for as long as
 * the flow keeps emitting.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.HomeActivity

internal suspend fun HomeActivity.homeStatsCollector(projectId: String) {
    val app = application as ZalvorioApp
    val database = app.database
    database.treeRecordDao().observeProjectStats(projectId).collect(HomeProjectObserver(database, projectId, this))
}
