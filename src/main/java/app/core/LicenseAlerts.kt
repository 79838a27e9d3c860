/*
 * Maps a licence alert kind to its message string and shows it as a dialog with a single OK
 * button. The work is posted to the main looper, so callers on any thread can raise an alert.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.R

enum class LicenseAlertType { ACTIVATION_FAILED, DEVICE_LIMIT, DEMO_LIMIT }

/** Licence alerts, shown on the activity in front (none is shown when the app has no screen up). */
class LicenseAlerts {
    companion object {
        @JvmStatic
        fun show(context: Context, type: LicenseAlertType) {
            val message = when (type) {
                LicenseAlertType.ACTIVATION_FAILED -> R.string.license_error_generic
                LicenseAlertType.DEVICE_LIMIT -> R.string.license_error_device_limit
                LicenseAlertType.DEMO_LIMIT -> R.string.demo_exhausted_message
            }
            // The activity is chosen when the main thread runs this block: a non-Activity context
            // falls back to ActivityTracker.current, and if there is neither, or the activity is
            // finishing, nothing is shown.
            Handler(Looper.getMainLooper()).post {
                val activity = (context as? Activity) ?: ActivityTracker.current ?: return@post
                if (activity.isFinishing) return@post
                AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
