/*
 * Static wrappers that let Java code call Kotlin collection functions on lists built from varargs
 * or arrays.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** List helpers of the Kotlin standard library, called from Java. */
public final class ArrayUtils {
    private ArrayUtils() {}

    public static List asList(Object... elements) {
        // Returns a list view backed by the array, while toList copies the elements.
        return ArraysKt.asList(elements);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    public static int lastIndex(List list) {
        // Size minus one, so an empty list gives -1.
        return CollectionsKt.getLastIndex(list);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    public static List toList(Object[] elements) {
        return ArraysKt.toList(elements);
    }
}
