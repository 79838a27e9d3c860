/*
 * Decides where the app goes after the splash screen. In non-debuggable builds it first prepares
 * the license context on the IO dispatcher. It keeps the splash visible for at least two seconds,
 * then routes to the EULA, the permission setup or Home, and finishes the splash activity.
 * SplashRouter adapts this routine as a suspend lambda that takes a CoroutineScope.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.zalvorio.cam.EulaActivity
import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.PermissionsSetupActivity
import com.zalvorio.cam.SplashActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** The splash screen's launch block: runs routeFromSplash. */
class SplashRouter(
    private val activity: SplashActivity,
    private val startTime: Long,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = routeFromSplash(activity, startTime)
}

suspend fun routeFromSplash(
    activity: SplashActivity,
    startTime: Long
) {
    val isDebuggable = (activity.applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE) != 0

    if (!isDebuggable) {
        val licenseManager = LicenseManager.getInstance(activity)
        withContext(Dispatchers.IO) {
            setupAppContext(licenseManager)
        }
    }

    val elapsed = SystemClock.elapsedRealtime() - startTime
    // The wait fills up the time to two seconds from startTime: for example, 700 ms elapsed gives
    // a 1300 ms delay, and 2000 ms or more gives none.
    if (elapsed < 2000L) {
        delay(2000L - elapsed)
    }

    val prefs = activity.getSharedPreferences(
        "legal_prefs",
        Context.MODE_PRIVATE
    )
    val eulaAccepted = prefs.getBoolean("eula_accepted", false)
    // The EULA counts as accepted only when the flag is set and the stored version equals "1.6.5"
    // exactly; any other stored version sends the user back to the EULA.
    val isEulaUpToDate = eulaAccepted &&
            prefs.getString("eula_version", null) == "1.6.5"

    val nextActivity = when {
        !isEulaUpToDate -> EulaActivity::class.java
        // On API R and later, all-files access is also required; earlier versions need only the
        // camera permission.
        !(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED &&
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else true)) ->
            PermissionsSetupActivity::class.java
        else -> {
            // The integrity check runs only on the route to Home and only in a non-debuggable
            // build.
            if (!isDebuggable) {
                TileMath.enforceAppIntegrity(activity)
            }
            HomeActivity::class.java
        }
    }

    activity.startActivity(Intent(activity, nextActivity))
    activity.finish()
}
