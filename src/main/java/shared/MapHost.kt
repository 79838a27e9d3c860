/*
 * A map implementation for the tree map screen: attach binds it to the activity, onResume, onPause
 * and onDestroy follow that activity's lifecycle, and renderTrees draws markers from the trees,
 * display settings, selected id, zoom and an optional opened cluster; taps are reported to the
 * listener set with setOnMarkerSelected.
 */
package shared

import app.core.MapDisplaySettings
import com.zalvorio.cam.TreeMapActivity
import com.zalvorio.cam.data.TreeRecordEntity

/**
 * The map behind TreeMapActivity: the osmdroid map (OsmMapHost) or the maps SDK map
 * (ContainerMapHost).
 */
interface MapHost {
    fun attach(activity: TreeMapActivity)

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun moveTo(point: MapPoint, zoom: Float)

    fun setLayer(layer: MapLayer)

    fun fitBounds(padding: Int, trees: List<TreeRecordEntity>)

    fun renderTrees(
        trees: List<TreeRecordEntity>,
        display: MapDisplaySettings,
        selectedId: String?,
        zoom: Double,
        filter: ClusterFilter?,
    )

    fun currentZoom(): Double

    fun enableMyLocation()

    fun showDistanceLine(from: MapPoint?, to: MapPoint?)

    fun setOnMarkerSelected(listener: (MarkerSelection) -> Unit)
}
