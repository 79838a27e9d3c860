/*
 * Gives every child-view callback a default. Boolean queries return false, so the behavior
 * intercepts no touches, starts no nested scroll and reacts to no dependency change. Saving state
 * returns the platform's shared empty state. A subclass overrides only the callbacks it needs.
 */
package app.core;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams;

/**
 * Base behavior for a child view of a {@link CoordinatorLayout}; every callback does nothing
 * by default.
 */
public abstract class LayoutBehavior {

    public void onAttachedToLayout(LayoutParams params) {
    }

    public void onDetachedFromLayout() {
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child,
                                         MotionEvent ev) {
        return false;
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        return false;
    }

    public boolean onTouchEvent(View child, MotionEvent event) { return false;
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child, int nestedScrollAxes) { return false; }

    public boolean onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child,
                                          int axes, int type, int extra) { return false; }

    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child) { }

    /**
     * Adds the given distances to {@code consumed}.
     */
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               int type, int dx, int dy, int[] consumed) {
        // consumed needs at least two slots: index 0 takes the horizontal distance and 1 the
        // vertical, so dx 5 and dy -3 on {2,0} give {7,-3}. Adding keeps amounts already recorded
        // by earlier consumers.
        consumed[0] += dx;
        consumed[1] += dy;
    }

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                                  View target, int dx, int dy, int[] consumed, int type) { }

    public boolean blocksInteraction(View child) {
        return false;
    }

    public boolean getScrimOpacity(View child, int parentWidthMeasureSpec, int widthUsed) {
        return false;
    }

    public void onNestedScrollStopped(View target, View view, int type) { }

    public boolean acceptsDependency(View child, View dependency) { return false; }

    public boolean onRequestChildRectangle(View child, Rect rect) { return false; }

    public void onRestoreInstanceState(View child, Parcelable state) {
    }

    public Parcelable onSaveInstanceState(View child) {
        // Returns a non-null empty state, so a subclass that does not override still hands back a
        // valid Parcelable.
        return View.BaseSavedState.EMPTY_STATE;
    }

}
