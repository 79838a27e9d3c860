package app.core;

/**
 * One step of a data class hashCode: the value's hash is added to the running hash, then the sum is
 * multiplied.
 */
public final class HashCombiner {
    private HashCombiner() {}

    public static int combine(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    public static int combine(int hash, int multiplier, Object value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static String appendAndBuild(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
