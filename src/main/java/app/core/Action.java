package app.core;

/**
 * Represents an action without input or output parameters.
 */
public interface Action {
    /**
     * Takes and returns nothing, so any effect happens through side state.
     */
    void run();
}
