package app.core;

/**
 * Receives a result.
 */
public interface Callback {
    /**
     * Delivers the result.
     *
     * @param result the result value
     */
    void onResult(Object result);


}
