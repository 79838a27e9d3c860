/*
 * Adds tick marks and tick tinting to the y5 view it wraps. J reads the styled attributes: index 0
 * as a thumb, index 1 as the tick drawable, index 3 as a tint mode and index 2 as a tint list,
 * then applies the tint. applyTint changes only the tint parts that were set, and drawTicks paints
 * the drawable at max + 1 evenly spaced points along the view's vertical centre. tickDrawable, the
 * tint values and the has-flags are shared state, so applyTint must run again after any of them
 * changes.
 */
package app.core;

import app.core.ay;
import app.core.b01;
import app.core.e7;
import app.core.mm1;
import app.core.u5;
import app.core.y5;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalvorio.cam.R;

public final class SeekBarTintHelper extends u5 {

    public final y5 seekBar;
    public Drawable tickDrawable;

    public ColorStateList tintList = null;

    public PorterDuff.Mode tintMode = null;
    /**
     * A flag set with a null value still applies that null to the drawable.
     */
    public boolean hasTintList = false;
    public boolean hasTintMode = false;

    public SeekBarTintHelper(y5 seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    public final void applyTint() {
        Drawable drawable = this.tickDrawable;
        if (drawable != null && (this.hasTintList || this.hasTintMode)) {
            // mutate gives the drawable private state, so tinting it leaves other drawables from
            // the same resource unchanged; the mutated instance replaces the field.
            Drawable drawableMutate = drawable.mutate();
            this.tickDrawable = drawableMutate;
            if (this.hasTintList) {
                drawableMutate.setTintList(this.tintList);
            }
            if (this.hasTintMode) {
                this.tickDrawable.setTintMode(this.tintMode);
            }
            // Keeps a stateful drawable in step with the view's current pressed and enabled state
            // after tinting.
            if (this.tickDrawable.isStateful()) {
                this.tickDrawable.setState(this.seekBar.getDrawableState());
            }
        }
    }

    public final void drawTicks(Canvas canvas) {
        Drawable drawable = this.tickDrawable;
        if (drawable != null) {
            y5 seekBarView = this.seekBar;
            int max = seekBarView.getMax();
            // With max of 0 or 1 no ticks are drawn at all.
            if (max > 1) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // Bounds are centred on the origin using half the intrinsic size; a negative
                // intrinsic size gives a 2 by 2 box.
                int i = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                int i2 = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                drawable.setBounds(-i, -i2, i, i2);
                // Example: width 300, padding 20 on each side and max 4 give spacing 65, so ticks
                // fall at x 20, 85, 150, 215 and 280.
                float tickSpacing = (float) ((seekBarView.getWidth() - seekBarView.getPaddingLeft()) - seekBarView.getPaddingRight()) / max;
                int iSave = canvas.save();
                canvas.translate(seekBarView.getPaddingLeft(), seekBarView.getHeight() / 2);
                for (int i3 = 0; i3 <= max; i3++) {
                    drawable.draw(canvas);
                    canvas.translate(tickSpacing, 0.0f);
                }
                // Restoring to the saved count undoes every translate from the loop.
                canvas.restoreToCount(iSave);
            }
        }
    }

    @Override
    public final void J(AttributeSet attrs, int defStyleAttr) {
        // The base class gets R.attr.seekBarStyle in place of defStyleAttr, and the lookups below
        // use the same style attribute.
        super.J(attrs, R.attr.seekBarStyle);
        y5 seekBar = this.seekBar;
        e7 styledAttributesObtain = e7.w(seekBar.getContext(), attrs, b01.g, R.attr.seekBarStyle);
        mm1.k(seekBar, seekBar.getContext(), b01.g, attrs, (TypedArray) styledAttributesObtain.e, R.attr.seekBarStyle);
        Drawable thumb = styledAttributesObtain.l(0);
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }
        Drawable drawableIfKnown = styledAttributesObtain.k(1);
        Drawable drawable = this.tickDrawable;
        if (drawable != null) {
            // The old drawable's callback is cleared, so it can no longer invalidate the view.
            drawable.setCallback(null);
        }
        this.tickDrawable = drawableIfKnown;
        if (drawableIfKnown != null) {
            drawableIfKnown.setCallback(seekBar);
            drawableIfKnown.setLayoutDirection(seekBar.getLayoutDirection());
            if (drawableIfKnown.isStateful()) {
                drawableIfKnown.setState(seekBar.getDrawableState());
            }
            // This first pass uses the tint values from before this call; the pass at the end
            // applies those just read.
            applyTint();
        }
        seekBar.invalidate();
        TypedArray typedArray = (TypedArray) styledAttributesObtain.e;
        if (typedArray.hasValue(3)) {
            this.tintMode = ay.c(typedArray.getInt(3, -1), this.tintMode);
            this.hasTintMode = true;
        }
        if (typedArray.hasValue(2)) {
            this.tintList = styledAttributesObtain.i(2);
            this.hasTintList = true;
        }
        styledAttributesObtain.y();
        applyTint();
    }
}
