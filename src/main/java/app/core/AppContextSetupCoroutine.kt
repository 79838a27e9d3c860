package app.core

/** The licence set-up of the splash screen: the integrity check, then the licence check. */
suspend fun setupAppContext(manager: LicenseManager) = AppContextSetupCoroutine(manager).run()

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
