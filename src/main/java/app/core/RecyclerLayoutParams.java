/*
 * Margin layout params that carry a RecyclerView ViewHolder and per-child decoration state. Each
 * constructor starts with an empty decorInsets rectangle, insetsDirty true and pendingInvalidate
 * false, so the insets count as needing recomputation until that flag is cleared.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerLayoutParams extends ViewGroup.MarginLayoutParams {
    public androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder;
    /**
     * The Rect reference is final, so these params keep the same instance for their whole life.
     */
    public final Rect decorInsets;
    public boolean insetsDirty;
    public boolean pendingInvalidate;

    public RecyclerLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.decorInsets = new Rect();
        this.insetsDirty = true;
        this.pendingInvalidate = false;
    }

    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
        this.decorInsets = new Rect();
        this.insetsDirty = true;
        this.pendingInvalidate = false;
    }

    public RecyclerLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        this.decorInsets = new Rect();
        this.insetsDirty = true;
        this.pendingInvalidate = false;
    }

    public RecyclerLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.decorInsets = new Rect();
        this.insetsDirty = true;
        this.pendingInvalidate = false;
    }

    public RecyclerLayoutParams(RecyclerLayoutParams source) {
        // The cast selects the ViewGroup.LayoutParams overload, which copies width and height but
        // not margins. The holder and insets also start fresh rather than being copied.
        super((ViewGroup.LayoutParams) source);
        this.decorInsets = new Rect();
        this.insetsDirty = true;
        this.pendingInvalidate = false;
    }
}
