/*
 * Builds, in the Matrix passed in, the transform from a view's local coordinates to those of an
 * enclosing CoordinatorLayout by walking up the parent chain.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class DescendantMatrices {

    public static final ThreadLocal matrices = new ThreadLocal();
    public static final ThreadLocal rects = new ThreadLocal();

    /**
     * Recursion applies the outermost ancestor first; each level then removes the parent's scroll,
     * adds the child's position and concatenates its own transform. Existing matrix contents are
     * pre-multiplied onto, not replaced.
     */
    public static void getDescendantMatrix(CoordinatorLayout coordinatorLayout, View child, Matrix matrix) {
        ViewParent parent = child.getParent();
        if (parent instanceof View && parent != coordinatorLayout) {
            View parentView = (View) parent;

            getDescendantMatrix(coordinatorLayout, parentView, matrix);
            matrix.preTranslate((float) (-parentView.getScrollX()), (float) (-parentView.getScrollY()));
        }

        matrix.preTranslate((float) child.getLeft(), (float) child.getTop());
        if (!child.getMatrix().isIdentity()) {
            matrix.preConcat(child.getMatrix());
        }

    }
}
