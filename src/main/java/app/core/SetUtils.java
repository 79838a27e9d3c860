package app.core;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Set helpers of the Kotlin standard library, called from Java. */
public final class SetUtils {
    private SetUtils() {}

    public static Set setOf(Object... elements) {
        return SetsKt.setOf(elements);
    }

    public static Set plus(Set set, Iterable elements) {
        return SetsKt.plus(set, elements);
    }
}
