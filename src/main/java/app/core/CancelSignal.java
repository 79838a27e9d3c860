package app.core;

import java.util.concurrent.CancellationException;

/**
 * With GENERATE_CANCELLATION_CAUSES set, both shared instances stay null. Otherwise both are built
 * once, without an exception.
 */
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
        this.exception = exception;
    }

}
