package app.core;

/** A callback without arguments that returns a value. */
public interface ProjectCallback {
    Object invoke();
}
