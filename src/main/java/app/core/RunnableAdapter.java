package app.core;

import android.window.OnBackInvokedCallback;

/**
 * Back callback that runs its action when back is invoked (kind 3, as BackInvokeHelper creates it).
 */
public final class RunnableAdapter implements OnBackInvokedCallback {
    public final Runnable action;
    public final int kind;

    public RunnableAdapter(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        this.action.run();
    }
}
