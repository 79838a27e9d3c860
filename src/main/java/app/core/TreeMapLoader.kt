/*
 * Reloads the current project's tree records into the map screen and updates the GPS summary and
 * warnings. Once the map is ready, it redraws the markers and moves the view. With fitSelected, it
 * re-reads the previously selected tree and either recenters on it or clears the selection.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeMapActivity
import com.zalvorio.cam.data.TreeRecordEntity
import shared.MapPoint

suspend fun treeMapLoader(self: TreeMapActivity, fitSelected: Boolean) {
    val db = (self.application as ZalvorioApp).database
    // The selected id is captured before treeList is replaced. With no projectId, the function
    // returns here and nothing is reloaded.
    val requestedSelectedId = self.selectedTree?.id
    self.treeList = db.treeRecordDao().getByProject(self.projectId ?: return)
    self.trees = self.treeList.filter { it.latitude != null && it.longitude != null }
    // Counts the trees that lack either coordinate. For example, 10 records with 7 located give
    // summary values 7 and 3.
    val missing = self.treeList.size - self.trees.size
    self.binding.mapGpsSummary.text = self.getString(R.string.map_gps_summary, self.trees.size, missing)
    self.updateWarnings()
    if (!self.mapReady) {
        return
    }
    if (fitSelected && requestedSelectedId != null) {
        val found = db.treeRecordDao().getById(requestedSelectedId)
        if (found?.latitude != null && found.longitude != null) {
            self.selectedTree = found
            self.selectedPoint = MapPoint(found.latitude, found.longitude)
            self.refreshMarkers()
            self.bindTreeInfo(found)
            self.updateLocationTracking()
            self.updateDistanceViews()
            self.updateMapCenter()
        } else {
            self.clearSelection()
            self.refreshMarkers()
        }
    } else {
        self.refreshMarkers()
        if (self.initialCenterPending) {
            self.centerOnLocation()
        } else {
            self.fitToTrees()
        }
    }
}
