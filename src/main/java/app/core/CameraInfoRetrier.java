/*
 * Adapts a CameraInfoImpl to TimeoutPolicy in one of two modes, chosen by kind. Kind 1 delegates
 * directly to a CameraInfoImpl built with a CameraCallback that uses the same timeout. Kind 0
 * wraps a kind-1 retrier and turns a failed inner request into RETRY or FAILED, based on the cause
 * left in the AttemptState. In both modes the timeout comes from the innermost CameraInfoImpl.
 */
package app.core;

public final class CameraInfoRetrier implements TimeoutPolicy {
    public final int kind;
    public final TimeoutPolicy delegate;

    public CameraInfoRetrier(long timeout, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.delegate = new CameraInfoImpl(timeout, new CameraCallback(timeout));
                break;
            default:
                this.delegate = new CameraInfoRetrier(timeout, 1);
                break;
        }
    }

    @Override // app.core.TimeoutPolicy
    public final long getTimeoutMillis() {
        switch (this.kind) {
            case 0:
                // Kind 0 reaches two levels down, through the nested kind-1 retrier, to its
                // CameraInfoImpl.
                return ((CameraInfoImpl) ((CameraInfoRetrier) this.delegate).delegate).timeoutMillis;
            default:
                return ((CameraInfoImpl) this.delegate).timeoutMillis;
        }
    }

    @Override // app.core.TimeoutPolicy
    public final CameraResult createRequest(AttemptState state) {
        switch (this.kind) {
            case 0:
                // An inner success returns at once; the cause in the state is only read after a
                // failure.
                if (((CameraInfoImpl) ((CameraInfoRetrier) this.delegate).delegate).createRequest(state).success) {
                    return CameraResult.SUCCESS;
                }
                Throwable th = state.cause;
                if (th instanceof CameraException) {
                    Logger.warn("CameraX", "The device might underreport the amount of the cameras. Finish the initialize task since we are already reaching the maximum number of retries.");
                    // Only a positive retryAfter gives RETRY. Zero, a negative value, a cause of
                    // another type or a null cause all end in FAILED, and the warning above is
                    // logged for every CameraException before this check.
                    if (((CameraException) th).retryAfter > 0) {
                        return CameraResult.RETRY;
                    }
                }
                return CameraResult.FAILED;
            default:
                return ((CameraInfoImpl) this.delegate).createRequest(state);
        }
    }
}
