/*
 * Animates a linear indeterminate progress indicator by driving one animation fraction with two
 * ObjectAnimators. onPause lazily builds a repeating 1800 ms sweep from 0 to 1 and a one-shot
 * finishing animator, then resets the segment colors and starts the sweep. onReset cancels the
 * sweep through release and, if the drawable is visible, runs the fraction from its current value
 * up to 1. resetColors returns every segment in host to the first spec color and restarts the
 * segment index.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.zalvorio.cam.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class IndeterminateAnimator extends AnimatorBase {
    /**
     * Both animators target this one property, so they write the same fraction on this instance.
     */
    public static final FloatProperty ANIMATION_FRACTION = new FloatProperty(Float.class, "animationFraction", 7);

    public static final int[] HEAD_DELAYS = {533, 567, 850, 750};
    public static final int[] TAIL_DELAYS = {1267, 1000, 333, 0};
    public AnimationCallback callback = null;
    public ObjectAnimator endAnimator;
    public float fraction;
    public final Interpolator[] interpolators;
    public boolean restartPending;
    public int segmentIndex = 0;
    public final IndicatorSpec spec;
    public ObjectAnimator startAnimator;

    public IndeterminateAnimator(Context context, IndicatorSpec indicatorSpec) {
        super(2);
        this.spec = indicatorSpec;
        // Slot order follows the resources: 0 and 1 are the line-1 head and tail, 2 and 3 the
        // line-2 head and tail.
        Interpolator[] interpolatorArr = new Interpolator[4];
        interpolatorArr[0] = AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_head_interpolator);
        interpolatorArr[1] = AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_tail_interpolator);
        interpolatorArr[2] = AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_head_interpolator);
        this.interpolators = interpolatorArr;
        interpolatorArr[3] = AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_tail_interpolator);
    }

    @Override // app.core.AnimatorBase
    public final void release() {
        ObjectAnimator objectAnimator = this.startAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    @Override // app.core.AnimatorBase
    public final void onStart() {
        resetColors();
    }

    @Override // app.core.AnimatorBase
    public final void onEvent(AnimationCallback animationCallback) {
        this.callback = animationCallback;
    }

    @Override // app.core.AnimatorBase
    public final void onReset() {
        ObjectAnimator objectAnimator = this.endAnimator;
        // Acts only when the finishing animator exists and is idle. Before onPause has run, or
        // while it is already finishing, the call does nothing.
        if (objectAnimator != null && !objectAnimator.isRunning()) {
            // Cancelling the repeating sweep first keeps both animators from writing the fraction
            // at once.
            release();
            if (((VisibilityDrawable) this.receiver).isVisible()) {
                this.endAnimator.setFloatValues(this.fraction, 1.0f);
                // The duration scales with the distance left, so the speed matches a full 1800 ms
                // sweep; at fraction 0.25 it runs (1 - 0.25) * 1800 = 1350 ms.
                this.endAnimator.setDuration((long) ((1.0f - this.fraction) * 1800.0f));
                this.endAnimator.start();
            }
        }
    }

    @Override // app.core.AnimatorBase
    public final void onPause() {
        FloatProperty floatProperty = ANIMATION_FRACTION;
        // Lazy creation attaches each listener once; later calls reuse the same animators.
        if (this.startAnimator == null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, floatProperty, 0.0f, 1.0f);
            this.startAnimator = animator;
            animator.setDuration(1800L);
            // A null interpolator makes the ObjectAnimator interpolate linearly; the loaded
            // interpolators are not used here.
            this.startAnimator.setInterpolator(null);
            // -1 is ValueAnimator.INFINITE, so the sweep repeats until it is cancelled.
            this.startAnimator.setRepeatCount(-1);
            this.startAnimator.addListener(new AnimatorEndListener(this, 0));
        }
        if (this.endAnimator == null) {
            // Only the end value is given here; onReset sets both values before each start.
            this.endAnimator = ObjectAnimator.ofFloat(this, floatProperty, 1.0f);
            ObjectAnimator objectAnimator = this.endAnimator;
            objectAnimator.setDuration(1800L);
            objectAnimator.setInterpolator(null);
            // Each animator gets its own AnimatorEndListener, told apart by the second argument.
            objectAnimator.addListener(new AnimatorEndListener(this, 1));
        }
        resetColors();
        // Colors are reset before the start, so the first frame already uses the first color.
        this.startAnimator.start();
    }

    @Override // app.core.AnimatorBase
    public final void onResume() {
        // Drops the callback stored by onEvent.
        this.callback = null;
    }

    public final void resetColors() {
        // host must be an ArrayList of IndicatorSegment. With any segments present, spec.colors
        // must have at least one entry, or the loop throws.
        this.segmentIndex = 0;
        Iterator it = ((ArrayList) this.host).iterator();
        while (it.hasNext()) {
            ((IndicatorSegment) it.next()).color = this.spec.colors[0];
        }
    }
}
