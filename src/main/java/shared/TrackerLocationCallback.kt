package shared

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/** Hands each location update's latest fix to the tracker. */
class TrackerLocationCallback(private val tracker: LocationTracker) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        result.lastLocation?.let { tracker.onLocation(it) }
    }
}
