/*
 * Wraps the predictive-back API in three steps: find the dispatcher for a view, wrap a Runnable as
 * a callback, then register it at overlay priority and later unregister that same callback object
 * from that dispatcher.
 */
package app.core;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackInvokeHelper {
    public static OnBackInvokedDispatcher getBackDispatcher(View host) {
        return host.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback createBackCallback(Runnable action) {
        // A null action fails here, before any adapter is built.
        Objects.requireNonNull(action);
        return new RunnableAdapter(action, 3);
    }

    // 1000000 is OnBackInvokedDispatcher.PRIORITY_OVERLAY.
    public static void registerBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) callback);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
