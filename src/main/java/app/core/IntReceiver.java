package app.core;

/**
 * The int target of IntSink's kind 2.
 */
public interface IntReceiver {
    void receive(int value);
}
