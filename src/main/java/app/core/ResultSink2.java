package app.core;

/**
 * Receiver for a single ResultValue passed to accept.
 */
public abstract class ResultSink2 {
    public abstract void accept(ResultValue value);
}
