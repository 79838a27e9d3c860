package shared

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback

/**
 * Live location updates of the map screen; onLocation gets each fix while a callback is registered.
 */
class LocationTracker {
    lateinit var activity: AppCompatActivity
    lateinit var client: FusedLocationProviderClient
    var onLocation: (Location) -> Unit = {}
    var callback: LocationCallback? = null

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Removes the registered callback, if any. */
    fun stop() {
        callback?.let { client.removeLocationUpdates(it) }
        callback = null
    }
}
