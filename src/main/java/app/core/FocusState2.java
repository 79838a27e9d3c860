/*
 * Names five focus states, declared in order from UNKNOWN to LOCKED.
 */
package app.core;

public enum FocusState2 {
    UNKNOWN,
    INACTIVE,
    METERING,
    CONVERGED,
    LOCKED
}
