/*
 * Checked exception that carries another throwable as its cause.
 */
package app.core;

public final class WrappedException extends Exception {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
