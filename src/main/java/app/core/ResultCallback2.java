package app.core;

/**
 * Callback that receives a single ConnectionOutcome.
 */
public interface ResultCallback2 {
    void onResult(ConnectionOutcome outcome);
}
