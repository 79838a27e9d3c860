package app.core

import android.location.Location
import com.zalvorio.cam.TreeMapActivity

/**
 * Coroutine body that centers the map on the last known location, or fits the
 * map to the trees when no location is available.
 */
suspend fun TreeMapActivity.loadTreeMapLocation() {
    val coords = TreeUtils.fetchLastLocation(this)
    if (coords != null) {
        // The provider string is only a label on the Location.
        val loc = Location("dendrocam").apply {
            latitude = coords.lat
            longitude = coords.lon
            // Accuracy is set only when the fix has one.
            coords.accuracy?.let { accuracy = it.toFloat() }
        }
        currentLocation = loc
        mapHost.centerOn(LatLon(coords.lat, coords.lon), 16f)
        initialCenterPending = false
        refreshMarkers()
    } else {
        // With no fix, initialCenterPending keeps its value.
        fitToTrees()
    }
}
