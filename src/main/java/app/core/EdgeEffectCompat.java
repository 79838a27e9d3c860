/*
 * Wrappers around EdgeEffect that call the newer API methods and fall back when the call throws,
 * as it does on platform versions that lack them.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {

    public static float getDistanceCompat(final EdgeEffect edgeEffect) {
        try {
            return edgeEffect.getDistance();
        } catch (Throwable unused) {
            // No distance can be read when getDistance fails, so 0 is reported.
            return 0;
        }
    }

    public static EdgeEffect createEdgeEffect(Context context, AttributeSet attrs) {
        try {
            return new EdgeEffect(context, attrs);
        } catch (Throwable unused) {
            return new EdgeEffect(context);
        }
    }

    public static float onPullCompat(final EdgeEffect edgeEffect, final float deltaDistance, final float displacement) {
        try {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        } catch (Throwable unused) {
            // The older onPull applies the pull but does not report how much of it was consumed,
            // so 0 is returned as the consumed distance.
            edgeEffect.onPull(deltaDistance, displacement);
            return 0.0f;
        }
    }
}
