/*
 * Decides whether a demo record's event goes to the license server now or is queued for later.
 * count() stops early unless PrefsStore(..., 0) reports demo mode, the id is non-blank and the id
 * is already in the stored counted-id set. It then stamps a TreeEvent with the current instant. If
 * the active network lacks internet capability, the event is queued through PrefsStore(..., 1);
 * otherwise it goes to LicenseVerifier with the mode-0 store.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.time.Instant

/**
 * Reports an already counted demo record to the license server, or queues the event
 * when there is no internet connection.
 */
class DemoRecordCounter(
    private val context: Context,
    private val recordId: String,
) {
    suspend fun count() {
        val appContext = context.applicationContext
        val prefs = PrefsStore(appContext, 0)
        if (!prefs.isDemo()) {
            return
        }
        if (recordId.isBlank()) {
            return
        }
        val countedRecordIds = appContext.applicationContext
            .getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE)
            .getStringSet("demo_counted_record_ids", emptySet())
            ?.toSet()
            ?: emptySet()
        if (!countedRecordIds.contains(recordId)) {
            return
        }
        // Instant.toString() gives an ISO-8601 UTC timestamp, taken when the event is built.
        val event = TreeEvent(recordId, Instant.now().toString())
        // A null anywhere in the chain (no service, no active network, no capabilities) yields
        // null, and the == true comparison turns that into offline.
        val isOnline = appContext.getSystemService(Context.CONNECTIVITY_SERVICE)
            ?.let { it as? ConnectivityManager }
            ?.let { connectivityManager ->
                connectivityManager.activeNetwork?.let { network ->
                    connectivityManager.getNetworkCapabilities(network)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                }
            } == true
        if (!isOnline) {
            PrefsStore(appContext, 1).addPendingEvent(event)
            return
        }
        LicenseVerifier.validateLicense(appContext, prefs, event)
    }

}
