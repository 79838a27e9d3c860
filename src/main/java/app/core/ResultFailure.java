/*
 * Serializable wrapper for a failed result that holds a non-null Throwable. equals and hashCode go
 * through that throwable, so two failures are equal only when their exceptions are equal by the
 * throwable's own equals.
 */
package app.core;

import java.io.Serializable;

public final class ResultFailure implements Serializable {

    public final Throwable exception;

    public ResultFailure(Throwable th) {
        Checks.checkNotNullParameter(th, "exception");
        this.exception = th;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ResultFailure) && Checks.areEqual(this.exception, ((ResultFailure) obj).exception);
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        // Prints as Failure(...) using the throwable's toString.
        return "Failure(" + this.exception + ')';
    }
}
