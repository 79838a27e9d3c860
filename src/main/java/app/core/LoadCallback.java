/*
 * Callback with one method for a successful load and one for a load error.
 */
package app.core;

public interface LoadCallback {

    void onLoaded(LoadResult result);
    void onFailed(LoadError error);
}
