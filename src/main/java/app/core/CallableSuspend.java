/*
 * Runs a Callable as a suspendable lambda. create makes a fresh copy bound to a new completion,
 * invoke makes that copy and starts it, and invokeSuspend calls the Callable and returns its value
 * as the result. Anything the Callable throws, checked or not, leaves invokeSuspend unwrapped.
 */
package app.core;

import java.util.concurrent.Callable;

import app.core.dk1;
import app.core.g8;
import app.core.i90;
import app.core.jd1;
import app.core.wr;
import app.core.ws;
import app.core.xs;

public final class CallableSuspend extends jd1 implements i90 {
    public final Callable<? extends Object> callable;

    /**
     * The Callable is kept as given and shared by every copy that create makes.
     */
    public CallableSuspend(Callable<? extends Object> callable, wr completion) {
        super(completion);
        this.callable = callable;
    }

    @Override
    public final wr create(Object value, wr completion) {
        CallableSuspend lambda = new CallableSuspend(this.callable, completion);
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs on a new instance from create, so the given completion is bound to that copy and
        // this instance stays untouched.
        return ((CallableSuspend)this.create((ws)scope, (wr)completion)).invokeSuspend(dk1.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            xs suspended = xs.COROUTINE_SUSPENDED;
            g8.L(result);
            return callable.call();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Passes a checked exception from call() through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
