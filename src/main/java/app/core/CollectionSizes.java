package app.core;

import kotlin.collections.CollectionsKt;

/** Initial capacity for a list built from an iterable: its size, or the default for others. */
public final class CollectionSizes {
    private CollectionSizes() {}

    public static int collectionSizeOrDefault(Iterable items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
