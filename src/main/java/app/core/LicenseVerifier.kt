/*
 * Sends a tree event to the license check and keeps it queued until the server gives a final
 * answer. The event is added to the pending list when the key or hardware id is missing, when the
 * result is unknown, or on any failure other than demo_limit_reached. A grant or that failure
 * removes the event and records the server's demo usage.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LicenseVerifier {
    private val networkClient = LicenseResponseParser()

    @JvmStatic
    suspend fun validateLicense(context: Context, prefs: PrefsStore, event: TreeEvent) {
        val key = normalizeLicenseKey(prefs.prefs.getString("license_key", null).orEmpty())
        val id = prefs.prefs.getString("hardware_id", null) ?: DeviceUtils.getHardwareId(context)
        if (key.isBlank() || id.isBlank()) {
            PrefsStore(context, 1).addPendingEvent(event)
            return
        }
        when (val result = withContext(Dispatchers.IO) {
            licenseCheck(key, id, event.treeUuid, event.eventTime, networkClient)
        }) {
            is LicenseGranted -> {
                PrefsStore(context, 1).removePendingEvent(event.treeUuid)
                prefs.prefs.edit().putInt("server_demo_used", result.used).apply()
                // The limit flag is set when either bound is hit, for example remaining 0, or used
                // 5 of limit 5. This code only ever sets the flag to true.
                if (result.remaining <= 0 || result.used >= result.limit) {
                    prefs.prefs.edit().putBoolean("demo_server_limit_reached", true).apply()
                }
            }
            is Failure -> {
                when (result.errorCode) {
                    "demo_limit_reached" -> {
                        PrefsStore(context, 1).removePendingEvent(event.treeUuid)
                        prefs.prefs.edit().putBoolean("demo_server_limit_reached", true).apply()
                        prefs.prefs.edit().putInt("server_demo_used", 20).apply()
                        LicenseAlerts.show(context, LicenseAlertType.DEMO_LIMIT)
                    }
                    else -> PrefsStore(context, 1).addPendingEvent(event)
                }
            }
            is LicenseUnknown -> PrefsStore(context, 1).addPendingEvent(event)
        }
    }
}
