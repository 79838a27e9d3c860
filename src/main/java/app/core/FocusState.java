/*
 * Lists the focus states a camera can report, from unknown through scanning to locked.
 */
package app.core;

public enum FocusState {
    UNKNOWN,
    INACTIVE,
    SCANNING,
    PASSIVE_FOCUSED,
    PASSIVE_NOT_FOCUSED,
    LOCKED_FOCUSED,
    LOCKED_NOT_FOCUSED
}
