/*
 * Runs each queued event through LicenseVerifier.validateLicense, but only when both preference
 * checks pass and the active network reports internet capability.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

suspend fun networkSync(appContext: Context) {
        val app = appContext.applicationContext
        val prefs = PrefsStore(app, 0)
        if (!prefs.isDemo() || !prefs.hasLicense()) return
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager, no active network or absent capabilities all count as no
        // internet, so the function returns early.
        val hasInternet = cm?.activeNetwork?.let { network ->
            cm.getNetworkCapabilities(network)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false
        if (!hasInternet) return
        val queue = PrefsStore(app, 1)
        queue.loadPendingEvents().forEach { event ->
            LicenseVerifier.validateLicense(app, prefs, event)
        }
    }
