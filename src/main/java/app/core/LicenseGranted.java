package app.core;

/** The server counted the demo record: how many are used, how many remain, and the limit. */
public final class LicenseGranted extends OperationResult {
    public final int used;
    public final int remaining;
    public final int limit;

    public LicenseGranted(int used, int remaining, int limit) {
        this.used = used;
        this.remaining = remaining;
        this.limit = limit;
    }
}
