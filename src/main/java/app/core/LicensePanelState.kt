package app.core

/** What Home's licence panel shows; HomeActivity.bindLicensePanel builds it from the licence prefs. */
data class LicensePanelState(
    val isValid: Boolean,
    val isActivated: Boolean,
    val activatedAt: Long,
    val maskedKey: String,
    val deviceCode: String,
    val isDebug: Boolean,
    val isDemo: Boolean,
    val hasPlantRecognition: Boolean,
    val typeLabel: String?,
    val demoRemaining: Int?,
    val expiresAt: String?,
    val statusText: String?
)
