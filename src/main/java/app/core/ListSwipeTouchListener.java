/*
 * Turns touches near a list's edges into scroll velocities. Each down or move event passes the
 * touch position through computeScrollVelocity per axis, which measures depth into an edge band,
 * shapes it with an accelerating curve and scales it by the list size, then stores the result in
 * the shared ScrollState2. If no scroll is animating and canScrollFurther agrees, a
 * CompletionRunnable is started; up and cancel events call endScroll. No event is ever consumed.
 */
package app.core;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.WeakHashMap;

public final class ListSwipeTouchListener implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * Set once a scroll starts during the current press, so later starts in that press skip the
     * tap-timeout delay; each down event clears it.
     */
    public boolean downHandled;
    /**
     * True while a scroll is under way; it blocks another start and lets a touch beyond the
     * leading edge count as fully inside the band.
     */
    public boolean animating;
    /**
     * Band size as a fraction of view size; in this array and the other per-axis arrays, index 0
     * is x and index 1 is y.
     */
    public final float[] relativeEdges;
    public final float[] maximumEdges;
    public final float[] relativeVelocity;
    public final float[] minimumVelocity;
    public final float[] maximumVelocity;
    public final AccelerateInterpolator interpolator;
    public boolean scrolling;
    public final ScrollState2 scrollState;
    public final int edgeMode;
    public final int tapTimeout;
    public boolean enabled;
    public final ListViewProxy listViewProxy;
    public final ListView listView;
    public boolean touchDown;
    public CompletionRunnable scrollRunnable;

    public ListSwipeTouchListener(ListViewProxy listViewProxy) {
        ScrollState2 state = new ScrollState2();
        state.startTime = Long.MIN_VALUE;
        state.stopTime = -1L;
        state.deltaTime = 0L;
        this.scrollState = state;
        this.interpolator = new AccelerateInterpolator();
        this.relativeEdges = new float[]{0.0F, 0.0F};
        this.maximumEdges = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.relativeVelocity = new float[]{0.0F, 0.0F};
        this.minimumVelocity = new float[]{0.0F, 0.0F};
        this.maximumVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.listView = listViewProxy;
        float f = Resources.getSystem().getDisplayMetrics().density;
        // The speed limits scale with screen density: at density 2.0, (int)(3150.5) / 1000 gives a
        // maximum of 3.15 and (int)(630.5) / 1000 gives a minimum of 0.63, the same on both axes.
        float f2 = ((int) ((1575.0F * f) + 0.5F)) / 1000.0F;
        this.maximumVelocity[1] = f2;
        this.maximumVelocity[0] = f2;
        float f3 = ((int) ((315.0F * f) + 0.5F)) / 1000.0F;
        this.minimumVelocity[1] = f3;
        this.minimumVelocity[0] = f3;
        this.edgeMode = 1;
        this.maximumEdges[1] = Float.MAX_VALUE;
        this.maximumEdges[0] = Float.MAX_VALUE;
        this.relativeEdges[1] = 0.2F;
        this.relativeEdges[0] = 0.2F;
        this.relativeVelocity[1] = 0.001F;
        this.relativeVelocity[0] = 0.001F;
        this.tapTimeout = TAP_TIMEOUT;
        this.scrollState.rampUpDuration = 500;
        this.scrollState.rampDownDuration = 500;
        this.listViewProxy = listViewProxy;
    }

    public static float clampValue(float f, float f2, float f3) {
        return f > f3 ? f3 : f < f2 ? f2 : f;
    }

    /**
     * Returns a signed speed for position f in a view of size f2: positive near the far edge,
     * negative near the near edge, 0 elsewhere. For example, height 1000, y 950, list height 1000
     * and density 2 give a band of 200, a depth of 0.75 and a curve value of 0.5625; multiplied by
     * 0.001 * 1000 this is 0.5625, which is raised to the minimum of 0.63.
     */
    public final float computeScrollVelocity(float f, float f2, float f3, int i) {
        float clampValue = clampValue(this.relativeEdges[i] * f2, 0.0F, this.maximumEdges[i]);
        float computeEdgeDistance = computeEdgeDistance(f, clampValue);
        float computeEdgeDistance2 = computeEdgeDistance(f2 - f, clampValue) - computeEdgeDistance;
        if (computeEdgeDistance2 < 0.0F) {
            float interpolation = -this.interpolator.getInterpolation(-computeEdgeDistance2);
            computeEdgeDistance2 = clampValue(interpolation, -1.0F, 1.0F);
        } else if (computeEdgeDistance2 > 0.0F) {
            float interpolation2 = this.interpolator.getInterpolation(computeEdgeDistance2);
            computeEdgeDistance2 = clampValue(interpolation2, -1.0F, 1.0F);
        } else {
            computeEdgeDistance2 = 0.0F;
        }
        if (computeEdgeDistance2 == 0.0F) {
            return 0.0F;
        }
        float f4 = this.relativeVelocity[i];
        float f5 = this.minimumVelocity[i];
        float f6 = this.maximumVelocity[i];
        float f7 = f4 * f3;
        // The speed's magnitude is kept between the minimum and maximum speed, so any nonzero
        // strength moves at least at the minimum; the sign is restored afterwards.
        return computeEdgeDistance2 > 0.0F ? clampValue(computeEdgeDistance2 * f7, f5, f6) : -clampValue(-computeEdgeDistance2 * f7, f5, f6);
    }

    // How deep the position lies inside an edge region of the given size.
    public final float computeEdgeDistance(float f, float f2) {
        if (f2 == 0.0F) {
            return 0.0F;
        }
        int i = this.edgeMode;
        if (i != 0 && i != 1) {
            return (i == 2 && f < 0.0F) ? f / (-f2) : 0.0F;
        }
        if (f >= f2) {
            return 0.0F;
        }
        // Inside the band, depth falls linearly from 1 at the edge to 0 at the band's inner side,
        // so 50 of 200 gives 0.75; a position beyond the edge counts as 1 only while animating in
        // mode 1.
        return f >= 0.0F ? 1.0F - (f / f2) : (this.animating && i == 1) ? 1.0F : 0.0F;
    }

    /**
     * While scrolling is set, only animating is cleared. Otherwise the ramp-down becomes the time
     * since startTime, capped to the range 0 to rampDownDuration (300 ms elapsed of 500 gives
     * 300), and the current value and time are recorded as the stop point.
     */
    public final void endScroll() {
        if (this.scrolling) {
            this.animating = false;
            return;
        }
        ScrollState2 state = this.scrollState;
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (currentAnimationTimeMillis - state.startTime);
        int rampDown = state.rampDownDuration;
        int effectiveRampDown = 0;
        if (elapsed > rampDown) {
            effectiveRampDown = rampDown;
        } else if (elapsed >= 0) {
            effectiveRampDown = elapsed;
        }
        state.effectiveRampDown = effectiveRampDown;
        state.stopValue = state.getValueAt(currentAnimationTimeMillis);
        state.stopTime = currentAnimationTimeMillis;
    }

    public final boolean canScrollFurther() {
        ScrollState2 state = this.scrollState;
        // This is the sign of the vertical target speed. A zero speed gives 0/0, which is NaN and
        // casts to 0, so the method returns false.
        int direction = (int) (state.targetVelocityY / Math.abs(state.targetVelocityY));
        Math.abs(state.targetVelocityX);
        if (direction != 0) {
            ListViewProxy proxy = this.listViewProxy;
            int count = proxy.getCount();
            if (count == 0) {
                return false;
            }
            int childCount = proxy.getChildCount();
            int firstVisiblePosition = proxy.getFirstVisiblePosition();
            if (direction > 0) {
                if (firstVisiblePosition + childCount < count || proxy.getChildAt(childCount - 1).getBottom() > proxy.getHeight()) {
                    return true;
                }
            } else if (direction < 0 && (firstVisiblePosition > 0 || proxy.getChildAt(0).getTop() < 0)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        }
        // The masked actions work as follows: down resets downHandled, up and cancel end the
        // scroll, move only recomputes the speeds, and any other action is ignored.
        switch (motionEvent.getActionMasked()) {
            case 0:
                this.touchDown = true;
                this.downHandled = false;
                break;
            case 1:
            case 3:
                endScroll();
                return false;
            case 2:
                break;
            default:
                return false;
        }
        float x = motionEvent.getX();
        float width = view.getWidth();
        ListView listView = this.listView;
        float computeScrollVelocity = computeScrollVelocity(x, width, listView.getWidth(), 0);
        float computeScrollVelocity2 = computeScrollVelocity(motionEvent.getY(), view.getHeight(), listView.getHeight(), 1);
        ScrollState2 state = this.scrollState;
        state.targetVelocityX = computeScrollVelocity;
        state.targetVelocityY = computeScrollVelocity2;
        if (!this.animating && canScrollFurther()) {
            if (this.scrollRunnable == null) {
                this.scrollRunnable = new CompletionRunnable(this, 0);
            }
            this.animating = true;
            this.scrolling = true;
            // The first start in a press waits tapTimeout on the animation timeline; later starts
            // in that press, or a non-positive timeout, run the runnable at once.
            if (this.downHandled || this.tapTimeout <= 0) {
                this.scrollRunnable.run();
            } else {
                CompletionRunnable completionRunnable = this.scrollRunnable;
                WeakHashMap animatorMap = ViewSupport.animatorMap;
                listView.postOnAnimationDelayed(completionRunnable, this.tapTimeout);
            }
            this.downHandled = true;
        }
        return false;
    }
}
