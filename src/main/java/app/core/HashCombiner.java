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

    public static int combineHash(int hash, int multiplier, Object value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int combineBoolean(int hash, int multiplier, boolean value) {
        return combine(hash, multiplier, value);
    }

    /** A builder holding the three parts in order, for a data class toString. */
    public static StringBuilder startBuilder(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder prefixed(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String concatAll(String... parts) {
        return String.join("", parts);
    }

    public static String appendAndBuild(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
