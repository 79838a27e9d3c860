/*
 * Holds a cancelled flag, an optional CancellationException and one listener that is told about
 * cancellation. Shared notCancelled and cancelled instances are created at class load, but only
 * when AbstractFuture.GENERATE_CANCELLATION_CAUSES is false.
 */
package app.core;

import java.util.concurrent.CancellationException;

public final class CancelSignal {

    public static CancelSignal notCancelled;
    public static CancelSignal cancelled;

    public final CancellationException exception;

    static {
        if (AbstractFuture.GENERATE_CANCELLATION_CAUSES) {
            notCancelled = null;
            cancelled = null;
        } else {
            notCancelled = new CancelSignal(false, null);
            cancelled = new CancelSignal(true, null);
        }
    }

    public CancelSignal(boolean isCancelled, CancellationException exception) {
        this.isCancelled = isCancelled;
        this.exception = exception;
    }

    public boolean isCancelled;
    public CancelListener cancelListener;
    // True while a cancellation is being delivered
    public boolean waiting;

    /**
     * Waits while a cancellation is being delivered, then stores the listener. Passing the
     * listener that is already set returns without notifying it again. The listener is only
     * notified when the flag is already set.
     */
    public final void setCancelListener(CancelListener listener) {
        synchronized (this) {
            // Loops because wait() can return while waiting is still true; an interrupt does not
            // end the wait.
            while (this.waiting) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (this.cancelListener == listener) {
                return;
            }
            this.cancelListener = listener;
            if (!this.isCancelled) {
                return;
            }
        }
        // Already cancelled: notify the new listener right away, outside the lock
        listener.onCancel();
    }
}
