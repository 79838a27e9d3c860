/*
 * Reads the device location once through AppHelpers.fetchLocation and stores its latitude and
 * longitude on the measuring activity. A null location leaves the stored values unchanged.
 * PhotoDiameterLoadCoroutine exposes the same step as a suspend function type over CoroutineScope,
 * delegating to it for its activity.
 */
package app.core

import com.zalvorio.cam.PhotoDiameterMeasureActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import shared.AppHelpers

internal suspend fun PhotoDiameterMeasureActivity.loadCapturedLocation() {
    val initialLocation = AppHelpers.fetchLocation(this) ?: return
    capturedLatitude = initialLocation.latitude
    capturedLongitude = initialLocation.longitude
}

/** Reads the location that the measured diameters are returned with. */
class PhotoDiameterLoadCoroutine(private val activity: PhotoDiameterMeasureActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loadCapturedLocation()
}
