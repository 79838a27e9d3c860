package app.core;

/**
 * Where the measuring line of a diameter photo lies, in bitmap pixels: the grid center (the
 * vertical guide's x and the measure line's y), one grid cell's width, and whether the position
 * was estimated from the guide fractions instead of the camera's grid.
 */
public final class GridConfig {
    public final float centerX;
    public final float centerY;
    public final float cellSize;
    public final boolean approximate;

    public GridConfig(float centerX, float centerY, float cellSize, boolean approximate) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.cellSize = cellSize;
        this.approximate = approximate;
    }
}
