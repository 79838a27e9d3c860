/*
 * Immutable holder for capture parameters: rotation, focus point, exposure coordinate and zoom
 * ratio.
 */
package app.core;

import android.graphics.Point;

public final class CaptureSettings {
    /**
     * The zoom ratio is a boxed Double, so it may be null; the constructor stores it unchecked.
     */
    public final Double zoomRatio;
    public final int rotation;
    public final Point focusPoint;
    public final Coordinate exposure;

    public CaptureSettings(int rotation, Point focusPoint, Coordinate exposure, Double zoomRatio) {
        this.rotation = rotation;
        this.focusPoint = focusPoint;
        this.exposure = exposure;
        this.zoomRatio = zoomRatio;
    }
}
