/*
 * Combines a list of futures into one future whose result lists their results in input order. The
 * constructor makes one null result slot and one count in remaining per input, then attaches an
 * IndexedListener carrying its index to each input. Completion is exposed through delegate, which
 * cancel, isDone and both get methods act on or read. The untimed get first waits on the inputs
 * one by one.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class CombinedFuture implements ObservableFuture {
    public ArrayList futures;
    public ArrayList results;
    public final boolean failFast;
    public final DelegateFuture delegate;
    public final AtomicInteger remaining;
    public FutureCompleter settableResult;

    public CombinedFuture(ArrayList arrayList, boolean z, ListenerExecutor listenerExecutor) {
        this.futures = arrayList;
        this.results = new ArrayList(arrayList.size());
        this.failFast = z;
        this.remaining = new AtomicInteger(arrayList.size());
        // settableResult must be non-null once this returns, since the empty case below completes
        // it directly.
        this.delegate = DeleteConfirm.getFuture(new CallableAdapter(this, 14));
        addListener(new CompletionRunnable(this, 13), CoroutineRunner.defaultExecutor());
        if (this.futures.isEmpty()) {
            // With no inputs the result is an empty list right away, and no input listeners are
            // attached.
            this.settableResult.set(new ArrayList(this.results));
            return;
        }
        // Slots are filled with null first so each listener can write its result at its own index.
        for (int i = 0; i < this.futures.size(); i++) {
            this.results.add(null);
        }
        ArrayList arrayList2 = this.futures;
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            ObservableFuture observableFuture = (ObservableFuture) arrayList2.get(i2);
            observableFuture.addListener(new IndexedListener(this, i2, observableFuture), listenerExecutor);
        }
    }

    @Override // app.core.ObservableFuture
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.future.addListener(runnable, executor);
    }

    @Override // java.util.concurrent.Future
    public final boolean cancel(boolean z) {
        ArrayList arrayList = this.futures;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((ObservableFuture) it.next()).cancel(z);
            }
        }
        // Inputs are cancelled before the delegate; a null futures list skips that step.
        return this.delegate.cancel(z);
    }

    @Override // java.util.concurrent.Future
    public final Object get() throws InterruptedException, ExecutionException {
        ArrayList arrayList = this.futures;
        if (arrayList != null && !isDone()) {
            Iterator it = arrayList.iterator();
            outer:
            while (it.hasNext()) {
                Future future = (ObservableFuture) it.next();
                while (!future.isDone()) {
                    // Any failure other than an Error or an interruption is swallowed here. Once
                    // get throws for a failed input, that input is done, so without fail-fast the
                    // loop moves on to the next input.
                    try {
                        future.get();
                    } catch (Error e) {
                        throw e;
                    } catch (InterruptedException e2) {
                        throw e2;
                    } catch (Throwable unused) {
                        // in fail-fast mode one failed input ends the wait
                        if (this.failFast) {
                            break outer;
                        }
                    }
                }
            }
        }
        return this.delegate.future.get();
    }

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return this.delegate.future.isDone();
    }

    @Override // java.util.concurrent.Future
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.future.get(j, timeUnit);
    }
}
