/*
 * One-shot listener: when a view attaches to a window, it unregisters itself and dispatches insets
 * to that view; detaching is ignored.
 */
package app.core;

import android.view.View;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Removed before dispatching so that later attaches don't dispatch again.
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap listeners = InsetsListenerHelper.listeners;
        ViewInsetsDispatcher.dispatch(view);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
