/*
 * Lets an Android animator interpolate between two Matrix values, entry by entry. The two
 * nine-float scratch arrays and the result Matrix are created once and reused, so every call
 * returns the same Matrix instance, overwritten by the next call. A caller that keeps a frame's
 * result must copy it. Each call also stores the fraction in source.p.
 */
package app.core;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import app.core.w40;

public final class MatrixEvaluator implements TypeEvaluator {

    public final float[] startValues;

    public final float[] endValues;

    public final Matrix matrix;

    public final w40 source;

    public MatrixEvaluator(w40 source) {
        this.source = source;
        this.startValues = new float[9];
        this.endValues = new float[9];
        this.matrix = new Matrix();
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Matrix start = (Matrix) startValue;
        Matrix end = (Matrix) endValue;
        this.source.p = fraction;
        float[] startValues = this.startValues;
        start.getValues(startValues);
        float[] endValues = this.endValues;
        end.getValues(endValues);
        // Interpolates each of the nine matrix entries
        for (int i = 0; i < 9; i++) {
            float endComponent = endValues[i];
            float startComponent = startValues[i];
            // Example: start 0, end 10, fraction 0.25 gives (10 − 0) × 0.25 + 0 = 2.5. Writing
            // into endValues works because each slot's end value is read before it is overwritten.
            endValues[i] = (endComponent - startComponent) * fraction + startComponent;
        }
        Matrix matrix = this.matrix;
        matrix.setValues(endValues);
        return matrix;
    }
}
