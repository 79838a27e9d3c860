/*
 * Thin wrappers over kotlin.text, so Java code can call Kotlin string functions under one name.
 */
package app.core;

import java.util.List;

import kotlin.text.StringsKt;

/** String helpers of the Kotlin standard library, called from Java under one name. */
public final class StringUtils {
    private StringUtils() {}

    /**
     * Any negative limit throws; zero and above pass.
     */
    public static void requireNonNegativeLimit(int limit) {
        if (limit < 0) throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /**
     * trim and trimmed are the same call and strip leading and trailing whitespace.
     */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimmed(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static List<String> split(CharSequence text, char delimiter) {
        // Limit 0 means no limit, and empty pieces are kept, so "a,,b" split on ',' gives "a", "",
        // "b".
        return StringsKt.split(text, new char[]{delimiter}, false, 0);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String take(int count, String text) {
        // The count comes first here, unlike Kotlin's take; take(2, "abc") gives "ab". A negative
        // count throws.
        return StringsKt.take(text, count);
    }

    public static String substringBefore(String text, char delimiter) {
        // Passing text as the missing-delimiter value returns the whole string when the delimiter
        // is absent: ("abc", '-') gives "abc".
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static boolean contains(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }
}
