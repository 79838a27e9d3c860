package app.core;

/** The licence server's answer to a demo record check: LicenseGranted, Failure or LicenseUnknown. */
public abstract class OperationResult {
}
