/*
 * Prepares a canvas for drawing an indicator inside given bounds. It moves the origin to the
 * bounds' centre, may mirror it, and clips it to the track thickness. It then stores sizes scaled
 * by enabledAmount in the fields of the ai0 subclass. Every instance must be an ai0, because
 * drawChip casts this to that type.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.core.ai0;
import app.core.ki0;

public abstract class ChipDrawer {
    public ki0 spec;

    public final void drawChip(Canvas chipCanvas, Rect bounds, float enabledAmount, boolean showWave, boolean showMask) {
        this.spec.a();
        ai0 delegate = (ai0) this;
        delegate.b = bounds.width();
        ki0 indicatorSpec = delegate.spec;
        float thickness = indicatorSpec.a;
        float left = bounds.left;
        float width = bounds.width() / 2.0f + left;
        float top = bounds.top;
        float height = bounds.height() / 2.0f + top;
        // Moves the origin to the centre of the bounds, then lower by half the height left over
        // beyond the thickness; height 20 and thickness 8 add (20-8)/2 = 6.
        chipCanvas.translate(width, Math.max(0.0f, (bounds.height() - thickness) / 2.0f) + height);
        if (indicatorSpec.j) {
            chipCanvas.scale(-1.0f, 1.0f);
        }
        float maxChipX = delegate.b / 2.0f;
        float maxChipY = thickness / 2.0f;
        chipCanvas.clipRect(-maxChipX, -maxChipY, maxChipX, maxChipY);
        int chipSideLength = indicatorSpec.a;
        int half = chipSideLength / 2;
        int radius = indicatorSpec.b;
        // True only when the radius equals half the thickness, e.g. thickness 8 with radius 4;
        // integer division makes thickness 9 give 4 as well.
        delegate.e = half == radius;
        delegate.c = chipSideLength * enabledAmount;
        delegate.d = Math.min(half, radius) * enabledAmount;
        if (showWave || showMask) {
            if (showWave && indicatorSpec.e == 2 || showMask && indicatorSpec.f == 1) {
                chipCanvas.scale(1.0f, -1.0f);
            }
            if (showWave || showMask && indicatorSpec.f != 3) {
                // Shifts by half the part of the thickness still hidden; enabledAmount 0.5 with
                // thickness 8 gives (1-0.5)*8/2 = 2.
                chipCanvas.translate(0.0f, (1.0f - enabledAmount) * indicatorSpec.a / 2.0f);
            }
        }
        if (showMask && indicatorSpec.f == 3) {
            delegate.f = enabledAmount;
        } else {
            delegate.f = 1.0f;
        }
    }
}
