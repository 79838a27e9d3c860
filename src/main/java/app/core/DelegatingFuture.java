/*
 * Forwards every Future and listener call unchanged to a wrapped ListenableFuture. It either wraps
 * a given non-null future, or the no-argument constructor creates its own delegate through
 * MathUtils.getFuture with a FutureResolver that is handed this instance. wrap reuses an existing
 * DelegatingFuture instead of nesting one inside another. This class never sets the public
 * listener field.
 */
package app.core;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DelegatingFuture implements ListenableFuture {
    public final ListenableFuture delegate;
    public FutureCompleter listener;

    public DelegatingFuture(ListenableFuture listenableFuture) {
        this.delegate = Objects.requireNonNull(listenableFuture);
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    public DelegatingFuture() {
        // The resolver receives this while delegate is still unassigned.
        this.delegate = MathUtils.getFuture(new FutureResolver(this, 6));
    }

    public static DelegatingFuture wrap(ListenableFuture future) {
        return future instanceof DelegatingFuture ? (DelegatingFuture) future : new DelegatingFuture(future);
    }
}
