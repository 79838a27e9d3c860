/*
 * Supplies a SessionHandle through a single getSession method.
 */
package app.core;

public interface SessionProvider {
    SessionHandle getSession();
}
