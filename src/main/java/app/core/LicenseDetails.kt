package app.core

/** Where the licence stands, as the screens read it. */
enum class LicenseState { ACTIVE, ACTIVE_DEMO, OFFLINE_VALID, NEEDS_ONLINE, EXPIRED, BLOCKED, DEMO_EXHAUSTED, NOT_ACTIVATED }

class LicenseDetails(
    val state: LicenseState,
    /** A key was activated on this device. */
    val isActivated: Boolean,
    /** Demo mode (a demo key). */
    @JvmField val trial: Boolean,
    @JvmField val recognitionEnabled: Boolean,
    val demoRemaining: Int?,
    val message: String?,
) {
    /** The app may be used: an active full or demo licence. */
    @JvmField val licensed: Boolean = state == LicenseState.ACTIVE || state == LicenseState.ACTIVE_DEMO

    val isLicensed: Boolean get() = licensed
    val isActive: Boolean get() = state == LicenseState.ACTIVE
    val isDemoActive: Boolean get() = state == LicenseState.ACTIVE_DEMO
    val plantRecognitionEnabled: Boolean get() = recognitionEnabled
}
