/*
 * Delegates to Kotlin's contains; with ignoreCase true, "ABC" contains "b".
 */
package app.core;

import kotlin.text.StringsKt;

/** Substring search, optionally ignoring case. */
public final class StringSearch {
    private StringSearch() {}

    public static boolean contains(String text, String other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
