/*
 * Keeps this device's licence in private preferences and derives the screen-facing state from them
 * on every read. saveLicense writes what the server returned. snapshot reads those fields back,
 * consulting DemoLimits for demo keys, and ranks them into one LicenseState; currentState, status,
 * refresh, getLicense and validateLicense all return it. One manager per application object is
 * held in a volatile field, and showLicenseDialog explains a locked state and links to the
 * activation screen.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.ActivationActivity
import com.zalvorio.cam.R
import java.time.Instant
import kotlinx.coroutines.runBlocking

/**
 * The licence of this device, kept in the "zalvorio_license" preferences: the activated key, its
 * status, type and expiry as the licence server gave them, and the demo counters.
 */
class LicenseManager private constructor(val appContext: Context) {

    internal val api = LicenseResponseParser()

    /**
     * Looked up again on each access rather than cached.
     */
    private val prefs get() = appContext.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE)

    /** The licence state as stored now. */
    fun snapshot(): LicenseDetails {
        val p = prefs
        val key = p.getString("license_key", null)
        val status = p.getString("status", null)
        val isDemo = p.getBoolean("is_demo", false)
        // This needs only a non-blank key with status "active", so an expired or demo-exhausted
        // licence still counts as activated.
        val activated = !key.isNullOrBlank() && status == "active"
        val now = Instant.now()
        // The first matching branch wins, so the stored status outranks dates and dates outrank
        // demo counting. Example: status "active" with a past expires_at gives EXPIRED even while
        // offline_expires_at is still ahead, and an unlisted status such as "pending" gives
        // NOT_ACTIVATED.
        val state = when {
            key.isNullOrBlank() -> LicenseState.NOT_ACTIVATED
            status == "blocked" || status == "inactive" -> LicenseState.BLOCKED
            status == "expired" -> LicenseState.EXPIRED
            status != "active" -> LicenseState.NOT_ACTIVATED
            // A missing date, or a null from parsing, makes this comparison false, so the check
            // falls through to the next branch.
            p.getString("expires_at", null)?.let { TileMath.parseInstant(it) }?.isBefore(now) == true -> LicenseState.EXPIRED
            p.getString("offline_expires_at", null)?.let { TileMath.parseInstant(it) }?.isBefore(now) == true -> LicenseState.NEEDS_ONLINE
            isDemo && DemoLimits.isDemoLimitReached(appContext) -> LicenseState.DEMO_EXHAUSTED
            isDemo -> LicenseState.ACTIVE_DEMO
            else -> LicenseState.ACTIVE
        }
        // Recognition applies only in an active full or demo state. It comes from the stored flag
        // or from the type name, so type "full_ai" enables it even when the flag is false.
        val recognition = (state == LicenseState.ACTIVE || state == LicenseState.ACTIVE_DEMO) &&
            (p.getBoolean("has_plant_recognition", false) || licenseTypeHasPlantRecognition(p.getString("license_type", null)))
        // Stays null for non-demo keys, so screens can tell that no counter applies.
        val demoRemaining = if (isDemo) DemoLimits.getRemainingDemoCount(appContext) else null
        return LicenseDetails(state, activated, isDemo, recognition, demoRemaining, null)
    }

    /**
     * currentState, status and refresh are plain reads of snapshot; none of them contacts the
     * server.
     */
    fun currentState(): LicenseDetails = snapshot()

    fun status(): LicenseDetails = snapshot()

    /** Reads the stored licence again. */
    fun refresh(): LicenseDetails = snapshot()

    /** Stores a licence the server activated for this device and key. */
    fun saveLicense(info: LicenseInfo, hardwareId: String, licenseKey: String, activated: Boolean) {
        val type = info.licenseType
        // is_demo is true only for the exact type "demo", and a null type stores false. The inner
        // apply block is Kotlin's scope function on the editor, while the final apply() commits
        // the edit in the background.
        prefs.edit()
            .putString("license_key", licenseKey)
            .putString("hardware_id", hardwareId)
            .putString("status", info.status)
            .putString("license_type", type)
            .putBoolean("is_demo", type == "demo")
            .putBoolean("has_plant_recognition", licenseTypeHasPlantRecognition(type))
            .putString("expires_at", info.expiresAt?.toString())
            .putString("offline_token", info.offlineToken)
            .putString("offline_expires_at", info.offlineExpiresAt?.toString())
            .apply {
                // Written only on a fresh activation, so re-saving a licence keeps the earlier
                // activation time.
                if (activated) putLong("activated_at", System.currentTimeMillis())
            }
            .apply()
    }

    /** Sends the queued demo records to the licence server; blocks, so it runs off the main thread. */
    fun syncBlockingAction() {
        // runBlocking holds the calling thread until networkSync finishes.
        runBlocking { networkSync(appContext) }
    }

    companion object {
        @Volatile
        private var instance: LicenseManager? = null

        /** One manager per application object. */
        @JvmStatic
        fun getInstance(context: Context): LicenseManager {
            val app = context.applicationContext
            // Double-checked: the unlocked read serves the common case, and the check is repeated
            // under the lock so two threads cannot both build a manager. A manager made for a
            // different application object is replaced, not reused.
            return instance?.takeIf { it.appContext === app } ?: synchronized(this) {
                instance?.takeIf { it.appContext === app } ?: LicenseManager(app).also { instance = it }
            }
        }

        @JvmStatic
        fun get(context: Context): LicenseManager = getInstance(context)

        @JvmStatic
        fun from(context: Context): LicenseManager = getInstance(context)

        @JvmStatic
        fun getLicense(context: Context): LicenseDetails = getInstance(context).snapshot()

        /** Checks the stored licence; [force] is the splash screen's start-up check. */
        @JvmStatic
        suspend fun validateLicense(manager: LicenseManager, force: Boolean): LicenseDetails = manager.refresh()

        /** Tells the user why the app is locked and offers the activation screen. */
        @JvmStatic
        fun showLicenseDialog(activity: Activity, state: LicenseDetails) {
            // States with no listed reason, including NOT_ACTIVATED, fall to the needs-activation
            // message.
            val message = when (state.state) {
                LicenseState.EXPIRED -> R.string.license_error_expired
                LicenseState.BLOCKED -> R.string.license_error_not_active
                LicenseState.DEMO_EXHAUSTED -> R.string.demo_exhausted_message
                LicenseState.NEEDS_ONLINE -> R.string.license_needs_internet_recheck
                else -> R.string.settings_license_needs_activation
            }
            // OK opens the activation screen, and Cancel only closes the dialog.
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    activity.startActivity(Intent(activity, ActivationActivity::class.java))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
