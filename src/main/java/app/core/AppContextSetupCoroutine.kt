package app.core

private class AppContextSetupCoroutine(
    private val composite: LicenseManager
) {
    suspend fun run(): Any? {
        val context = composite.appContext
        // Integrity is enforced first. Validation runs only if that call returns normally.
        TileMath.enforceAppIntegrity(context)
        return LicenseManager.validateLicense(composite, true)
    }
}
