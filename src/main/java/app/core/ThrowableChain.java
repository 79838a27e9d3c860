package app.core;

import kotlin.jvm.functions.Function0;

/** Seed of a throwable's cause sequence: returns the throwable it was given. */
public final class ThrowableChain implements Function0<Object> {
    public final Throwable throwable;
    public final int kind;

    public ThrowableChain(Throwable throwable, int kind) {
        this.throwable = throwable;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return throwable;
    }
}
