package app.core;

/**
 * One photo diameter: the raw value from the profile's scale, the reference distance it was
 * corrected for, the correction, the corrected value and the corrected value rounded to whole
 * centimetres, which is what the tree form receives.
 */
public final class MeasureResult {
    public final float rawDiameter;
    public final Float referenceDistance;
    public final float correction;
    public final float correctedDiameter;
    public final long diameter;

    public MeasureResult(float rawDiameter, Float referenceDistance, float correction, float correctedDiameter, long diameter) {
        this.rawDiameter = rawDiameter;
        this.referenceDistance = referenceDistance;
        this.correction = correction;
        this.correctedDiameter = correctedDiameter;
        this.diameter = diameter;
    }
}
