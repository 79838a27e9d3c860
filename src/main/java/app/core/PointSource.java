/*
 * Supplies a PointF for a given int through its single getPoint method.
 */
package app.core;

import android.graphics.PointF;

public interface PointSource {
    PointF getPoint(int i);
}
