/*
 * Static forwarders that let Java code call Kotlin's runtime null and equality checks through this
 * class. Each method passes its arguments unchanged to kotlin.jvm.internal.Intrinsics and returns
 * its result, if any, and no state is held.
 */
package app.core;

/**
 * The Kotlin null and equality checks under the name the decompiled files use; each call hands on
 * to kotlin.jvm.internal.Intrinsics.
 */
public final class Intrinsics {
    private Intrinsics() {}

    public static void checkNotNullParameter(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value, message);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise the first argument's equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
