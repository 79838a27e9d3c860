/*
 * Job node that forwards cancellation: when cancelled it reports its job to
 * delegate.parentCancelled, and a child's throwable goes to the job's childCancelled, whose result
 * it returns.
 */
package app.core;

public final class ThrowableDelegate extends JobNodeBase implements ThrowableHandler {
    public final HandlerContext delegate;

    @Override
    public boolean shouldNotify() {
        return true;
    }

    @Override
    public void onCancelled(Throwable cause) {
        this.delegate.parentCancelled(this.getJob());
    }

    @Override
    public boolean handleThrowable(Throwable cause) {
        return this.getJob().childCancelled(cause);
    }

    public ThrowableDelegate(HandlerContext delegate) {
        super();
        this.delegate = delegate;
    }
}
