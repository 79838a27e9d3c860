/*
 * Single-method callback that receives one ConnectionOutcome value.
 */
package app.core;

public interface ConnectionOutcomeCallback {
    void onResult(ConnectionOutcome outcome);
}
