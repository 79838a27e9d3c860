package app.core;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Collection helpers of the Kotlin standard library, called from Java. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static Set toSet(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    public static Set toMutableSet(Iterable items) {
        return CollectionsKt.toMutableSet(items);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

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
