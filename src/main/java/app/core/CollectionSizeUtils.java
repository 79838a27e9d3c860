package app.core;

import kotlin.collections.CollectionsKt;

/** Initial capacity for a list built from an iterable: its size, or the default for others. */
public final class CollectionSizeUtils {
    private CollectionSizeUtils() {}

    public static int capacityFor(Iterable items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
