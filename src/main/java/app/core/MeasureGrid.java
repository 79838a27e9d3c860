package app.core;

/**
 * Places the measuring grid of a diameter or calibration photo in bitmap pixels. The camera's grid
 * was drawn over a preview that fills its view (centre crop); without it the guide fractions stand
 * in, and the position is marked approximate. A grid cell is measureHeightCm in pixels at the
 * profile's scale, or a tenth of the photo width without a calibrated profile.
 */
public final class MeasureGrid {
    private MeasureGrid() {}

    public static GridConfig fromGrid(int width, int height, GridSettings grid, float measureHeightCm, CalibrationProfile profile) {
        float scale = Math.max(grid.viewWidth / (float) width, grid.viewHeight / (float) height);
        float x = (grid.verticalXPx - (grid.viewWidth - width * scale) / 2f) / scale;
        float y = (grid.horizontalYPx - (grid.viewHeight - height * scale) / 2f) / scale;
        return at(width, height, x, y, measureHeightCm, profile, false);
    }

    public static GridConfig fromGuide(int width, int height, float guideX, float baseY, float measureHeightCm, CalibrationProfile profile) {
        return at(width, height, guideX, baseY, measureHeightCm, profile, true);
    }

    private static GridConfig at(int width, int height, float x, float y, float measureHeightCm, CalibrationProfile profile, boolean approximate) {
        float cell = profile != null && profile.cmPerPixel > 0f ? measureHeightCm / profile.cmPerPixel : width * 0.1f;
        return new GridConfig(MathUtils.clamp(x, 0f, width), MathUtils.clamp(y, 0f, height), cell, approximate);
    }
}
