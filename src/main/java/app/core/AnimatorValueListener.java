/*
 * Drives a ValueHolder from its current value toward a target chosen by a subclass while a
 * ValueAnimator runs. On the first update frame of a run it reads the start value from the host's
 * holder and asks computeTarget for the goal. Each frame then writes the interpolated value,
 * truncated to an int. On end it writes the target itself and clears the flag, so the next run
 * reads its start again.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class AnimatorValueListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {


    public final AnimationHost host;

    public float startValue;

    public float targetValue;

    /**
     * True from the first update frame of a run until onAnimationEnd; while it is false, the next
     * update reads start and target again.
     */
    public boolean animating;

    public AnimatorValueListener(AnimationHost animationHost) {
        super();
        this.host = animationHost;
    }

    public abstract float computeTarget();

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The int cast truncates toward zero, so a target of 12.7 is written as 12.0, the same way
        // each update frame truncates.
        float f = (int) this.targetValue;
        ValueHolder valueHolder = this.host.valueHolder;
        if (valueHolder != null) {
            valueHolder.setValue(f);
        }
        this.animating = false;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Start and target are read on the first frame rather than when the animation is set up,
        // so they reflect the holder as the run begins; without a holder the start is 0.
        if (!this.animating) {
            ValueHolder valueHolder = this.host.valueHolder;
            this.startValue = valueHolder == null ? 0.0f : valueHolder.state.currentValue;
            this.targetValue = computeTarget();
            this.animating = true;
        }
        // Linear interpolation on the animated fraction: start 10, target 50 and fraction 0.25
        // give 0.25 * 40 + 10 = 20.
        float fraction = (valueAnimator.getAnimatedFraction() * (this.targetValue - this.startValue)) + this.startValue;
        ValueHolder valueHolder2 = this.host.valueHolder;
        if (valueHolder2 != null) {
            valueHolder2.setValue((int) fraction);
        }
    }
}
