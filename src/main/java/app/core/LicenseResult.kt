package app.core

/** The licence server's answer to an activation: activated with its licence, refused with a code, or not reached. */
sealed class LicenseResult {
    class Activated(val request: LicenseInfo) : LicenseResult()

    class Error(val code: String?, val message: String) : LicenseResult()

    class ConnectionError(val message: String) : LicenseResult()
}

typealias LicenseActivationResult = LicenseResult
typealias LicenseActivated = LicenseResult.Activated
typealias LicenseError = LicenseResult.Error
typealias LicenseConnectionError = LicenseResult.ConnectionError
typealias LicenseRequest = LicenseInfo
