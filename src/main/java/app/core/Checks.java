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

    public static void checkNotNullParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Today's date as dd.MM.yyyy. */
    public static String todayDate() {
        return new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.ROOT).format(new java.util.Date());
    }
}
