/*
 * Static wrappers that let Java code use Kotlin's range, rounding and Closeable helpers. Each
 * method passes its arguments straight through.
 */
package app.core;

import java.io.Closeable;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

/** Clamping, rounding and the close step of Kotlin's use { }, called from Java. */
public final class MathUtils {
    private MathUtils() {}

    /**
     * coerceIn throws IllegalArgumentException when min exceeds max; for example, clamp(15, 0, 10)
     * gives 10.
     */
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2. NaN throws IllegalArgumentException.
     */
    public static int roundToInt(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /**
     * Same call as closeFinally: it closes the resource and, when cause is non-null, adds any
     * close failure to cause as a suppressed exception.
     */
    public static void closeSuppressed(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static float coerceIn(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static float d(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static float coerceAtLeast(float value, float min) {
        return RangesKt.coerceAtLeast(value, min);
    }

    public static float atLeast(float value, float min) {
        return RangesKt.coerceAtLeast(value, min);
    }
}
