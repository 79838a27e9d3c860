/*
 * Static forwarders that let Java code call Kotlin collection functions with plain argument order.
 */
package app.core;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Collection helpers of the Kotlin standard library, called from Java. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static List plus(java.util.Collection items, Iterable more) {
        return kotlin.collections.CollectionsKt.plus(items, more);
    }

    /** joinToString with the separator given and the other parameters at their defaults. */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
                                      kotlin.jvm.functions.Function1 transform, int defaultsMask) {
        // A null prefix or postfix becomes empty, and a limit of -1 means no truncation, so "..."
        // is never added. For example, [1, 2] with ", " and a null transform gives "1, 2".
        return kotlin.collections.CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }

    /**
     * Duplicates are dropped, and the order in which elements are first seen is kept.
     */
    public static Set toSet(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    public static Set toMutableSet(Iterable items) {
        return CollectionsKt.toMutableSet(items);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    /**
     * The index comes first here, the reverse of Kotlin's receiver order, and an index outside the
     * list gives null instead of throwing.
     */
    public static <T> T getOrNull(int index, List<T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static List sortedWith(Iterable items, java.util.Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static java.util.ArrayList toMutableList(java.util.Collection items) {
        return new java.util.ArrayList(items);
    }
}
