package app.core;

/**
 * A calibration profile: the known distance and the pixel span it covered on a reference photo,
 * the ratios derived from them, and the camera distance (metres) of the reference photo.
 */
public final class CalibrationProfile {
    public final String id;
    public final String name;
    public final Float distanceMeters;
    public final float knownDistanceCm;
    public final float horizontalPixelDistance;
    public final float cmPerPixel;
    public final float pixelsPerCm;
    public final int imageWidth;
    public final int imageHeight;
    public final String deviceModel;
    public final long createdAt;
    public final long updatedAt;

    public CalibrationProfile(String id, String name, Float distanceMeters, float knownDistanceCm, float horizontalPixelDistance,
            float cmPerPixel, float pixelsPerCm, int imageWidth, int imageHeight, String deviceModel, long createdAt, long updatedAt) {
        this.id = id;
        this.name = name;
        this.distanceMeters = distanceMeters;
        this.knownDistanceCm = knownDistanceCm;
        this.horizontalPixelDistance = horizontalPixelDistance;
        this.cmPerPixel = cmPerPixel;
        this.pixelsPerCm = pixelsPerCm;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.deviceModel = deviceModel;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * A copy with new values where the bit of the value is clear in mask (bit 1 name, 2 distance,
     * 3 known distance, 4 pixel span, 5 cm per pixel, 6 pixels per cm, 7 width, 8 height, 9 device,
     * 11 updatedAt); id and createdAt are kept.
     */
    public static CalibrationProfile copy(CalibrationProfile p, String name, Float distanceMeters, float knownDistanceCm,
            float horizontalPixelDistance, float cmPerPixel, float pixelsPerCm, int imageWidth, int imageHeight,
            String deviceModel, long updatedAt, int mask) {
        return new CalibrationProfile(p.id,
                (mask & 2) != 0 ? p.name : name,
                (mask & 4) != 0 ? p.distanceMeters : distanceMeters,
                (mask & 8) != 0 ? p.knownDistanceCm : knownDistanceCm,
                (mask & 16) != 0 ? p.horizontalPixelDistance : horizontalPixelDistance,
                (mask & 32) != 0 ? p.cmPerPixel : cmPerPixel,
                (mask & 64) != 0 ? p.pixelsPerCm : pixelsPerCm,
                (mask & 128) != 0 ? p.imageWidth : imageWidth,
                (mask & 256) != 0 ? p.imageHeight : imageHeight,
                (mask & 512) != 0 ? p.deviceModel : deviceModel,
                p.createdAt,
                (mask & 2048) != 0 ? p.updatedAt : updatedAt);
    }

    /** True once a reference photo has given a positive scale. */
    public boolean isCalibrated() {
        return cmPerPixel > 0f && pixelsPerCm > 0f && horizontalPixelDistance > 0f;
    }

    /** A profile can measure only when calibrated. */
    public boolean isUsable() {
        return isCalibrated();
    }
}
