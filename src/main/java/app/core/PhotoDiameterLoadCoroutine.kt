package app.core

import com.zalvorio.cam.PhotoDiameterMeasureActivity

internal suspend fun PhotoDiameterMeasureActivity.loadCapturedLocation() {
    // When no last location is available, the captured coordinates keep their previous values.
    val initialLocation = LocationHelper.fetchLastLocation(this) ?: return
    capturedLatitude = initialLocation.latitude
    capturedLongitude = initialLocation.longitude
}
