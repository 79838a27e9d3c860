package shared

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.CapturedLocation
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.tasks.await

/**
 * Edge-to-edge layout, inset padding and the one-shot location fix of the map screen.
 */
object AppHelpers {
    @JvmStatic
    fun applyEdgeToEdge(activity: AppCompatActivity) {
        // Content draws behind the system bars, so views apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }

    /**
     * Pads the view by the system bar insets on the chosen sides (left, right; sides bit 2 for top
     * and bit 4 for bottom) plus the extra amounts, on top of its own padding.
     */
    @JvmStatic
    fun applyInsetsPadding(view: View, left: Boolean, right: Boolean, extraTop: Int, extraBottom: Int, sides: Int) {
        val base = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                base[0] + if (left) bars.left else 0,
                base[1] + extraTop + if (sides and 2 != 0) bars.top else 0,
                base[2] + if (right) bars.right else 0,
                base[3] + extraBottom + if (sides and 4 != 0) bars.bottom else 0,
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    suspend fun fetchLocation(context: Context): CapturedLocation? {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        // Either fine or coarse permission is enough; only when both are denied does this return
        // null without asking the provider.
        if (fine != PackageManager.PERMISSION_GRANTED) {
            val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            if (coarse != PackageManager.PERMISSION_GRANTED) return null
        }
        return try {
            val client = LocationServices.getFusedLocationProviderClient(context)
            val lastLocation = client.lastLocation.await()
            // A cached fix is tried first. It falls through to a fresh request when there is none
            // or toGeoPoint rejects it.
            if (lastLocation != null) {
                val geoPoint = toGeoPoint(lastLocation)
                if (geoPoint != null) return geoPoint
            }
            val cts = CancellationTokenSource()
            try {
                val currentLocation = client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, cts.token).await()
                currentLocation?.let { toGeoPoint(it) }
            } finally {
                // The token is cancelled in finally, so the pending request stops even when await
                // throws or the coroutine is cancelled.
                cts.cancel()
            }
        } catch (_: Throwable) {
            // Cancellation of the calling coroutine propagates; any other failure, including a
            // revoked permission, yields null rather than an exception.
            currentCoroutineContext().ensureActive()
            null
        }
    }

    @JvmStatic
    fun toGeoPoint(location: Location): CapturedLocation? {
        val lat = location.latitude
        val lng = location.longitude
        // A missing or zero accuracy is stored as null.
        val acc = if (location.hasAccuracy() && location.accuracy > 0f) location.accuracy else null
        val point = CapturedLocation(lat, lng, acc)
        // Rejects out-of-range coordinates and the exact 0,0 point.
        return if (lat in -90.0..90.0 && lng in -180.0..180.0 && !(lat == 0.0 && lng == 0.0)) point else null
    }
}
