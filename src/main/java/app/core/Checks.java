package app.core;

/**
 * Null and equality checks that Kotlin code compiles into: a null where a non-null value is
 * required fails at once with the name of the value.
 */
public final class Checks {
    private Checks() {}

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
