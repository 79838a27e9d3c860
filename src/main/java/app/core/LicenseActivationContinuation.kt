/*
 * Activates a license key for the activation screen and updates that screen with the outcome. The
 * launcher runs the continuation in the activity's lifecycle scope. The continuation checks app
 * integrity, then either builds an active result locally or normalizes the key and calls
 * LicenseActivator. Both outcomes clear the loading state. Success shows a toast and reopens
 * HomeActivity on its settings tab before finishing, while an error shows a message instead.
 */
package app.core

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.ActivationActivity
import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.R
import kotlinx.coroutines.launch

internal class LicenseActivationContinuation(
    private val activity: ActivationActivity,
    private val licenseKey: String,
) {
    suspend operator fun invoke() {
        val licenseRepository = LicenseManager.getInstance(activity)
        // This runs before either branch, so the integrity check applies to debuggable builds as
        // well.
        TileMath.enforceAppIntegrity(activity)
        // Debuggable builds skip the server and treat the key as active.
        val result: LicenseActivationResult = if (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            // The result is built locally with status "active" and the raw key. The other fields
            // stay null, and the key is not normalized on this path.
            LicenseActivated(
                LicenseRequest(
                    "active",
                    licenseKey,
                    null,
                    null,
                    null,
                    null,
                    null,
                )
            )
        } else {
            val normalizedKey = normalizeLicenseKey(licenseKey)
            val repository = LicenseManager.getInstance(activity)
            LicenseActivator(repository, normalizedKey).activate()
        }
        when (result) {
            is LicenseActivated -> {
                activity.setLoading(false)
                Toast.makeText(activity, R.string.settings_license_activated_success, Toast.LENGTH_SHORT).show()
                // CLEAR_TOP together with SINGLE_TOP reuses a running HomeActivity and clears the
                // screens above it, so the extra arrives through onNewIntent rather than in a new
                // instance.
                activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
                    putExtra("open_settings_tab", true)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                })
                activity.finish()
            }
            is LicenseError, is LicenseConnectionError -> {
                activity.setLoading(false)
                // A LicenseError with a recognized code gets a localized string; for example,
                // "license_expired" gives license_error_expired. An unknown or null code falls
                // back to result.message. A connection error uses its own message unless that
                // message is blank. The LicenseActivated arm only completes the when and is not
                // reached here.
                activity.showMessage(
                    when (result) {
                        is LicenseError -> result.code?.let { code ->
                            licenseRepository.appContext.getString(
                                when (code) {
                                    "demo_limit_reached" -> R.string.demo_exhausted_message
                                    "license_not_found" -> R.string.license_error_not_found
                                    "license_expired" -> R.string.license_error_expired
                                    "device_limit_reached" -> R.string.license_error_device_limit
                                    "license_not_active" -> R.string.license_error_not_active
                                    "no_connection" -> R.string.license_error_no_connection
                                    "needs_internet" -> R.string.license_needs_internet_recheck
                                    "connection_timeout" -> R.string.license_error_connection
                                    "tls_error" -> R.string.license_error_tls
                                    "server_error", "network_error" -> R.string.license_error_generic
                                    else -> return@let null
                                }
                            )
                        } ?: result.message
                        is LicenseConnectionError -> result.message.takeIf(String::isNotBlank)
                            ?: licenseRepository.appContext.getString(R.string.license_error_connection)
                        is LicenseActivated -> licenseRepository.appContext.getString(R.string.settings_license_activated_success)
                    }
                )
            }
        }
    }
}

/** Runs an activation attempt in the activation screen's lifecycle scope. */
object LicenseActivationLauncher {
    @JvmStatic
    fun launch(activity: ActivationActivity, licenseKey: String) {
        // The coroutine runs on the lifecycle scope's main dispatcher and is cancelled when the
        // activity is destroyed.
        activity.lifecycleScope.launch { LicenseActivationContinuation(activity, licenseKey)() }
    }
}
