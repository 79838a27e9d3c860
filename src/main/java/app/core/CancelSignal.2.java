package app.core;

public final class CancelSignal {

    public boolean cancelled;
    public CancelListener cancelListener;
    // True while a cancellation is being delivered
    public boolean waiting;

    public final void setCancelListener(CancelListener listener) {
        synchronized (this) {
            // Waits until an in-flight cancellation is delivered; interrupts are swallowed and
            // waiting resumes.
            while (this.waiting) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            // Setting the same listener again is a no-op and never re-notifies it.
            if (this.cancelListener == listener) {
                return;
            }
            this.cancelListener = listener;
            if (!this.cancelled) {
                return;
            }
        }
        // Already cancelled: notify the new listener right away, outside the lock
        listener.onCancel();
    }
}
