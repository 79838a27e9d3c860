package app.core

import java.time.Instant

/** An active licence as the server reports it. */
data class LicenseInfo(
    val status: String,
    val licenseType: String?,
    val licenseKey: String?,
    val expiresAt: Instant?,
    val offlineToken: String?,
    val offlineExpiresAt: Instant?,
    val serverTimeUtc: Instant?,
)
