/*
 * Forwards to kotlin.text functions. The replace overloads match case-sensitively and change every
 * occurrence, while equalsNormalized compares ignoring case.
 */
package app.core;

import kotlin.text.StringsKt;

/** Replace and compare helpers of the Kotlin standard library, called from Java. */
public final class StringComparer {
    private StringComparer() {}

    public static String replace(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    public static String replaceChar(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean equalsNormalized(String first, String second) {
        // Two nulls compare equal, and one null against a string is unequal.
        return StringsKt.equals(first, second, true);
    }
}
