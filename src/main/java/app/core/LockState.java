/*
 * Six lock states; reordering them changes the values that ordinal() returns.
 */
package app.core;

public enum LockState {
    UNKNOWN,
    INACTIVE,
    SEARCHING,
    FLASH_REQUIRED,
    CONVERGED,
    LOCKED
}
