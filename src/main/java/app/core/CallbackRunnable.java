/*
 * Adapts an Action to Runnable, with classId choosing the branch; run() invokes the callback once
 * and returns.
 */
package app.core;

public final class CallbackRunnable implements Runnable {
    public final int classId;
    public final Action callback;

    public CallbackRunnable(Action action, int i) {
        this.classId = i;
        this.callback = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                this.callback.run();
                return;
            // Only this branch tolerates a null callback; the other cases call it directly.
            case 1:
                Action action = this.callback;
                if (action != null) {
                    action.run();
                    return;
                }
                return;
            default:
                this.callback.run();
                return;
        }
    }
}
