/*
 * Holds one trunk detection: two x positions and a y, a confidence, the trunk's bounding rectangle
 * and a mask outline list. equals and hashCode cover all six fields. Floats are compared with
 * Float.compare, so NaN equals NaN while 0.0 and -0.0 differ. copyWith builds a new instance that
 * replaces the confidence and the bounds, as a bitmask chooses.
 */
package app.core;

import android.graphics.RectF;

import java.util.List;

public final class TrunkDetectionResult {
    public final float leftX;
    public final float rightX;
    public final float y;
    public final float confidence;
    public final RectF trunkBounds;
    public final List maskOutline;

    public TrunkDetectionResult(float leftX, float rightX, float y, float confidence, RectF trunkBounds, List maskOutline) {
        // A null maskOutline throws a NullPointerException here.
        Intrinsics.checkNotNullParameter(maskOutline, "maskOutline");
        this.leftX = leftX;
        this.rightX = rightX;
        this.y = y;
        this.confidence = confidence;
        this.trunkBounds = trunkBounds;
        this.maskOutline = maskOutline;
    }

    public static TrunkDetectionResult copyWith(TrunkDetectionResult trunkDetectionResult, float confidence, RectF trunkBounds, int mask) {
        // Bit 8 keeps the old confidence and bit 16 the old bounds, ignoring the value passed in.
        // For example, mask 24 yields a copy equal to the original, and mask 0 takes both
        // arguments. The x values, y and outline are always carried over.
        if ((mask & 8) != 0) {
            confidence = trunkDetectionResult.confidence;
        }
        float newConfidence = confidence;
        if ((mask & 16) != 0) {
            trunkBounds = trunkDetectionResult.trunkBounds;
        }
        // The bounds must be non-null after the choice, whether passed in or kept from the
        // original.
        Intrinsics.checkNotNullParameter(trunkBounds, "trunkBounds");
        List list = trunkDetectionResult.maskOutline;
        Intrinsics.checkNotNullParameter(list, "maskOutline");

        return new TrunkDetectionResult(trunkDetectionResult.leftX, trunkDetectionResult.rightX, trunkDetectionResult.y, newConfidence, trunkBounds, list);
    }

    /** leftX, rightX and y, for destructuring in Kotlin. */
    public final float component1() {
        return this.leftX;
    }

    public final float component2() {
        return this.rightX;
    }

    public final float component3() {
        return this.y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TrunkDetectionResult)) {
            return false;
        }

        TrunkDetectionResult rhs = (TrunkDetectionResult) obj;
        return Float.compare(this.leftX, rhs.leftX) == 0 && Float.compare(this.rightX, rhs.rightX) == 0 && Float.compare(this.y, rhs.y) == 0 && Float.compare(this.confidence, rhs.confidence) == 0 && Intrinsics.areEqual(this.trunkBounds, rhs.trunkBounds) && Intrinsics.areEqual(this.maskOutline, rhs.maskOutline);
    }

    @Override
    public final int hashCode() {
        return this.maskOutline.hashCode() + ((this.trunkBounds.hashCode() + Hashing.combine(this.confidence, Hashing.combine(this.y, Hashing.combine(this.rightX, Float.hashCode(this.leftX) * 31, 31), 31), 31)) * 31);
    }

    @Override
    public final String toString() {
        float left = this.leftX;
        float right = this.rightX;
        float top = this.y;
        float score = this.confidence;
        RectF rectF = this.trunkBounds;
        List list = this.maskOutline;
        // Output looks like "TrunkDetectionResult(leftX=1.0, rightX=2.0, ...)", with the bounds
        // and the list in their own toString form.
        StringBuilder sb = new StringBuilder("TrunkDetectionResult(leftX=");
        sb.append(left);
        sb.append(", rightX=");
        sb.append(right);
        sb.append(", y=");
        sb.append(top);
        sb.append(", confidence=");
        sb.append(score);
        sb.append(", trunkBounds=");
        sb.append(rectF);
        sb.append(", maskOutline=");
        sb.append(list);
        sb.append(")");
        return sb.toString();
    }
}
