package app.core;

import java.io.Serializable;

/**
 * Wraps a non-null throwable. Equality and hash delegate to the exception, and toString prints
 * Failure(...).
 */
public final class Failure2 implements Serializable {

    public final Throwable exception;

    public Failure2(Throwable th) {
        Checks.checkNotNullParameter(th, "exception");
        this.exception = th;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Failure2) && Checks.areEqual(this.exception, ((Failure2) obj).exception);
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
