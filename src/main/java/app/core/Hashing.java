package app.core;

/**
 * One step of a data class hashCode: the value's hash is added to the running hash, then the sum is
 * multiplied.
 */
public final class Hashing {
    private Hashing() {}

    public static int combine(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    public static int combine(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }

    public static int combineInt(int value, int hash, int multiplier) {
        return combine(value, hash, multiplier);
    }

    public static int addHash(int value, int hash, int multiplier) {
        return combine(value, hash, multiplier);
    }

    public static String appendAndFinish(int value, String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }
}
