/*
 * Computes a target size adjusted for the image's rotation relative to the sensor. Sensor
 * orientation and lens facing are read once at construction. resolveSize turns the config's
 * surface rotation into degrees, gets the relative rotation, and swaps width and height at 90 or
 * 270 degrees.
 */
package app.core;

import android.util.Rational;
import android.util.Size;

public final class RotationSizeResolver {
    public final int sensorOrientation;
    public final Rational aspectRatio;
    public final boolean landscape;
    public final int lensFacing;

    public RotationSizeResolver(SensorInfo sensorInfo, Rational aspectRatio) {
        this.sensorOrientation = sensorInfo.getSensorOrientation();
        this.lensFacing = sensorInfo.getLensFacing();
        this.aspectRatio = aspectRatio;
        // A null ratio counts as landscape. Otherwise, for example, 4/3 is landscape and 3/4 is
        // not.
        if (aspectRatio != null) {
            this.landscape = aspectRatio.getNumerator() >= aspectRatio.getDenominator();
        } else {
            this.landscape = true;
        }
    }

    public final Size resolveSize(ImageConfig config) {
        int surfaceRotation = config.getTargetRotation();
        Size size = (Size) config.retrieveOption(ImageConfig.TARGET_SIZE, null);
        // Returns null when the config has no target size, and no rotation is computed.
        if (size == null) {
            return null;
        }
        int relativeRotation = LifecycleScopes.getRelativeImageRotation(
                LifecycleScopes.surfaceRotationToDegrees(surfaceRotation),
                this.sensorOrientation,
                1 == this.lensFacing);
        if (relativeRotation == 90 || relativeRotation == 270) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }
}
