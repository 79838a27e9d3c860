/*
 * Value type for a failed result that carries an optional error code and a message, with equality,
 * hashing and text all built from both fields.
 */
package app.core;

public final class Failure extends OperationResult {
    public final String errorCode;
    public final String message;

    public Failure(String errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Failure)) return false;
        Failure that = (Failure) other;
        if (!Checks.areEqual(this.errorCode, that.errorCode)) return false;
        return Checks.areEqual(this.message, that.message);
    }

    @Override
    public final int hashCode() {
        // message is dereferenced directly, so hashing needs a non-null message, while a null
        // errorCode adds 0; for example, code null and message "x" hash to "x".hashCode().
        return this.message.hashCode() + ((this.errorCode == null ? 0 : this.errorCode.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        String code = this.errorCode;
        StringBuilder sb = new StringBuilder("Failure(errorCode=");
        sb.append(code);
        sb.append(", message=");
        return HashCombiner.appendAndBuild(sb, this.message, ")");
    }
}
