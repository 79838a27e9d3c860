/*
 * Value holder for a width-by-height grid of float mask values, with equality, hashing and a text
 * form built from all three fields.
 */
package app.core;

import java.util.Arrays;

public final class UpscaledMask {
    public final int width;
    public final int height;
    public final float[] values;

    public UpscaledMask(float[] values, int width, int height) {
        this.width = width;
        this.height = height;
        this.values = values;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpscaledMask)) {
            return false;
        }
        UpscaledMask upscaledMask = (UpscaledMask) obj;
        if (this.width != upscaledMask.width) {
            return false;
        }
        if (this.height != upscaledMask.height) {
            return false;
        }
        return Intrinsics.areEqual(this.values, upscaledMask.values);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as hash(values) + (width*31 + height)*31; for example, width 2,
        // height 3 and null values give 0 + 65*31 = 2015.
        return Arrays.hashCode(this.values) + (Integer.hashCode(this.width) * 31 + this.height) * 31;
    }

    @Override
    public final String toString() {
        // Prints every value, so large masks produce very long strings.
        String arrays = Arrays.toString(this.values);
        return "UpscaledMask(width=" + this.width + ", height=" + this.height + ", values=" + arrays + ")";
    }
}
