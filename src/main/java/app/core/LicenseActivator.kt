/*
 * Activates a license key for this device. The trimmed key must not be blank, and an active
 * network must report internet capability. Only then is a JSON body with the key, hardware id,
 * device name and app version posted on the IO dispatcher. A successful activation saves the
 * license through the LicenseManager, an error shows an alert, and the result goes back to the
 * caller.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.zalvorio.cam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LicenseActivator(
    private val repository: LicenseManager,
    private val rawLicenseKey: String
) {
    suspend fun activate(): LicenseResult {
        val context = repository.appContext
        ContextChecks.checkContext(context)

        val licenseKey = StringUtils.trim(rawLicenseKey).toString()
        if (licenseKey.isBlank()) {
            return LicenseResult.Error(null, context.getString(R.string.invalid_license))
        }

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager = cm as? ConnectivityManager
        // A missing manager, active network or capabilities object counts as no internet, so
        // activation stops with a ConnectionError before any request is made.
        val hasInternet = connectivityManager?.let { cManager ->
            val net = cManager.activeNetwork ?: return@let false
            val caps = cManager.getNetworkCapabilities(net)
            caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } ?: false

        if (!hasInternet) {
            return LicenseResult.ConnectionError(context.getString(R.string.license_needs_internet))
        }

        val hardwareId = DeviceUtils.getHardwareId(context)
        // trim removes the leftover space when either MANUFACTURER or MODEL is empty.
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

        val api = repository.api
        val requestBody = JSONObject()
            .put("license_key", licenseKey)
            .put("hardware_id", hardwareId)
            .put("device_name", deviceName)
            .put("app_version", "1.6.5")

        val result = withContext(Dispatchers.IO) {
            api.postJson("https://license.example/api/activate/", requestBody)
        }

        when (result) {
            is LicenseResult.Activated -> {
                repository.saveLicense(result.request, hardwareId, licenseKey, activated = true)
            }
            is LicenseResult.Error -> {
                // Only the device_limit_reached code gets its own alert; every other error shows
                // the generic activation-failed alert.
                if (result.code == "device_limit_reached") {
                    LicenseAlerts.show(context, LicenseAlertType.DEVICE_LIMIT)
                } else {
                    LicenseAlerts.show(context, LicenseAlertType.ACTIVATION_FAILED)
                }
            }
            is LicenseResult.ConnectionError -> {
            }
        }

        return result
    }
}
