package app.core;

/**
 * The camera's measuring grid as it was on screen: the preview size and the vertical and
 * horizontal guide lines in preview pixels.
 */
public final class GridSettings {
    public final int viewWidth;
    public final int viewHeight;
    public final float verticalXPx;
    public final float horizontalYPx;

    public GridSettings(int viewWidth, int viewHeight, float verticalXPx, float horizontalYPx) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.verticalXPx = verticalXPx;
        this.horizontalYPx = horizontalYPx;
    }
}
