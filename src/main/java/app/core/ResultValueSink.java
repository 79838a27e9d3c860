/*
 * Abstract callback that receives one ResultValue per call to accept; subclasses decide how to
 * handle it.
 */
package app.core;

public abstract class ResultValueSink {
    public abstract void accept(ResultValue value);
}
