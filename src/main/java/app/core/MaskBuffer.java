package app.core;

/**
 * A segmentation mask: one probability per cell, row by row, width cells wide.
 */
public final class MaskBuffer {
    public final float[] data;
    public final int width;
    public final int height;

    public MaskBuffer(float[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
