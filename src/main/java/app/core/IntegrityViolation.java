package app.core;

/** What the integrity check found wrong with the running copy. */
public enum IntegrityViolation {
    DEBUGGABLE_RELEASE,
    PACKAGE_MISMATCH,
    SIGNATURE_MISMATCH,
    DEBUGGER_ATTACHED
}
