/*
 * Runs only when the device has an internet-capable network. It collects the stored licence key, a
 * hardware id, the package name and the current time, then runs EventUploadCoroutine with them on
 * the IO dispatcher for the given SecurityEventType. run returns Unit on both paths, and failures
 * inside the upload block do not propagate.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Instant

internal class LicenseCheckCoroutine(
    private val composite: Context,
    private val orientation: SecurityEventType
) {
    suspend fun run(): Any {
        val context = composite
        val scope = orientation

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetwork
        val capabilities: NetworkCapabilities? = if (connectivityManager != null && activeNetwork != null)
            connectivityManager.getNetworkCapabilities(activeNetwork)
        else null

        // A missing service, no active network and no capabilities all count as offline.
        val isConnected = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        if (!isConnected) {
            return Unit
        }

        runCatching {
            val appContext = context.applicationContext
            val prefs = appContext.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE)
            val fallbackScope = LicenseResponseParser()
            val appName = prefs.getString("license_key", null)
            // A hardware id saved in preferences is preferred, and DeviceUtils is asked only when
            // none is saved. The licence key may be null and is passed on unchanged.
            val hardwareId = prefs.getString("hardware_id", null) ?: DeviceUtils.getHardwareId(context)
            val packageName = context.packageName
            // Instant.toString produces ISO-8601 text in UTC.
            val timestamp = Instant.now().toString()

            withContext(Dispatchers.IO) {
                EventUploadCoroutine(hardwareId, scope, packageName, timestamp, appName, fallbackScope, null).invokeSuspend(Unit)
            }
        }

        return Unit
    }
}
