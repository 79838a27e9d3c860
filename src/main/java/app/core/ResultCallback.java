/*
 * Single-method callback interface through which a ResultData is delivered.
 */
package app.core;

public interface ResultCallback {
    void onResult(ResultData result);
}
