package app.core;

/**
 * Exceptions thrown here are stored on the task's listener instead of propagating.
 */
public interface TaskCallback {

    void complete(ResultListener result);
}
