package app.core;

import kotlin.jvm.functions.Function1;

/** Step function chosen by kind; kind 2 goes from a throwable to its cause. */
public final class MaskFunction implements Function1<Object, Object> {
    public final int kind;

    public MaskFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // A throwable that is its own cause ends the sequence.
        Throwable cause = ((Throwable) value).getCause();
        return cause == value ? null : cause;
    }
}
