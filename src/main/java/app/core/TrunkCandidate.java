/*
 * Holds one scored blob as public final fields that the constructor sets once: its left and right
 * edges on row y, a confidence and a score, its bounding rectangle, and its pixel list, kept as
 * the list passed in.
 */
package app.core;

import android.graphics.RectF;

import java.util.List;

/**
 * One mask blob scored as a possible trunk, in image coordinates.
 */
public final class TrunkCandidate {
    public final float leftX;
    public final float rightX;
    public final float y;
    public final float confidence;
    public final RectF bounds;
    public final float score;
    public final List pixels;

    public TrunkCandidate(float leftX, float rightX, float y, float confidence, RectF bounds, float score, List pixels) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.y = y;
        this.confidence = confidence;
        this.bounds = bounds;
        this.score = score;
        this.pixels = pixels;
    }
}
