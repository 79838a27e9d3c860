package app.core;

/** No usable answer from the licence server (no connection, or a reply that could not be read). */
public final class LicenseUnknown extends OperationResult {
    public static final LicenseUnknown INSTANCE = new LicenseUnknown();

    private LicenseUnknown() {
    }
}
