/*
 * An error outcome carrying a message and compared by that message: two instances with equal
 * messages are equal and share a hash code, and toString renders as Error(message=...).
 */
package app.core;

public final class ErrorResult extends ResultState {

    public final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorResult)) {
            return false;
        }
        ErrorResult errorResult = (ErrorResult) obj;
        return Checks.areEqual(this.message, errorResult.message);
    }

    public final int hashCode() {
        return this.message.hashCode();
    }

    public final String toString() {
        return HashCombiner.appendAndBuild(new StringBuilder("Error(message="), this.message, ")");
    }
}
