/*
 * Lays out child views left to right and wraps them into rows that fit the available width, with
 * itemSpacing between items and lineSpacing between rows. onMeasure walks the visible children to
 * find the widest row extent and the bottom of the last child, then fits that to the parent's
 * measure spec. onLayout repeats the same walk to place each child, mirrors positions for
 * right-to-left layouts, counts rows and tags each child with its row index. singleLine turns off
 * wrapping, so every child stays on one row.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvorio.cam.R;
import com.google.android.material.chip.ChipGroup;

import java.util.WeakHashMap;

public abstract class FlowLayout extends ViewGroup {

    public boolean singleLine;
    public int itemSpacing;
    public int lineSpacing;
    /**
     * Filled in by onLayout, so it is only current after a layout pass; 0 when there are no
     * children.
     */
    public int rowCount;

    public int getItemSpacing() {
        return this.itemSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // With no children there is nothing to place and the row count is zero.
        if (getChildCount() == 0) {
            this.rowCount = 0;
            return;
        }
        this.rowCount = 1;
        WeakHashMap weakHashMap = InsetsListenerHelper.tags;
        boolean isRtl = getLayoutDirection() == 1;
        int paddingStart = isRtl ? getPaddingRight() : getPaddingLeft();
        int paddingEnd = isRtl ? getPaddingLeft() : getPaddingRight();
        // Bottom edge of the last placed child; starts at the top padding.
        int childBottom = getPaddingTop();
        // Right limit for content in layout coordinates: the view's width minus the end padding.
        int maxRight = (i3 - i) - paddingEnd;
        int childStart = paddingStart;
        int childTop = childBottom;
        for (int i9 = 0; i9 < getChildCount(); i9++) {
            View childAt = getChildAt(i9);
            // GONE children take no space and are tagged with row -1, so readers of the tag can
            // tell them apart from placed children.
            if (childAt.getVisibility() == 8) {
                childAt.setTag(R.id.row_index_key, -1);
            } else {
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                int marginStart;
                int marginEnd;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginStart = marginLayoutParams.getMarginStart();
                    marginEnd = marginLayoutParams.getMarginEnd();
                } else {
                    marginStart = 0;
                    marginEnd = 0;
                }
                // Wraps when the child's left margin plus its width would pass the right limit.
                // For example, with a limit of 300, no margins, itemSpacing 8 and children 120
                // wide, the first child spans 0 to 120 and the second 128 to 248; the third would
                // end at 376, so it moves to a new row.
                if (!this.singleLine && childStart + marginStart + childAt.getMeasuredWidth() > maxRight) {
                    childStart = paddingStart;
                    // The new row starts lineSpacing below the bottom of the last child placed,
                    // not below the tallest child of the row.
                    childTop = childBottom + this.lineSpacing;
                    this.rowCount++;
                }
                // Row indices in the tag are zero-based, while rowCount counts rows from one.
                childAt.setTag(R.id.row_index_key, Integer.valueOf(this.rowCount - 1));
                int childLeft = childStart + marginStart;
                int childRight = childAt.getMeasuredWidth() + childLeft;
                childBottom = childAt.getMeasuredHeight() + childTop;
                if (isRtl) {
                    // Mirrors the left-to-right span across the right limit. For example, with a
                    // right limit of 300, a child at 10 to 110 is placed at 190 to 290.
                    childAt.layout(maxRight - childRight, childTop, maxRight - childStart - marginStart, childBottom);
                } else {
                    childAt.layout(childLeft, childTop, childRight, childBottom);
                }
                // Advances past the child and both of its margins, plus the item gap.
                childStart += childAt.getMeasuredWidth() + marginStart + marginEnd + this.itemSpacing;
            }
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // The standard MeasureSpec modes appear as raw values here: Integer.MIN_VALUE is AT_MOST
        // and 1073741824 is EXACTLY.
        int size = View.MeasureSpec.getSize(i);
        int mode = View.MeasureSpec.getMode(i);
        int size2 = View.MeasureSpec.getSize(i2);
        int mode2 = View.MeasureSpec.getMode(i2);
        // AT_MOST and EXACTLY cap the row width at the given size; UNSPECIFIED leaves rows
        // unbounded, so nothing wraps.
        int i3 = (mode == Integer.MIN_VALUE || mode == 1073741824) ? size : Integer.MAX_VALUE;
        int paddingLeft = getPaddingLeft();
        // Bottom edge of the last measured child; starts at the top padding.
        int childBottom = getPaddingTop();
        int paddingRight = i3 - getPaddingRight();
        int childTop = childBottom;
        int i4 = 0;
        for (int i5 = 0; i5 < getChildCount(); i5++) {
            View childAt = getChildAt(i5);
            if (childAt.getVisibility() != 8) {
                measureChild(childAt, i, i2);
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                int left;
                int right;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    left = marginLayoutParams.leftMargin;
                    right = marginLayoutParams.rightMargin;
                } else {
                    right = 0;
                    left = 0;
                }
                // Measurement uses left and right margins, while onLayout uses start and end
                // margins.
                if (childAt.getMeasuredWidth() + paddingLeft + left > paddingRight && !((ChipGroup) this).singleLine) {
                    paddingLeft = getPaddingLeft();
                    childTop = childBottom + this.lineSpacing;
                }
                int marginStart = paddingLeft + left;
                int measuredWidth = childAt.getMeasuredWidth() + marginStart;
                childBottom = childAt.getMeasuredHeight() + childTop;
                // Tracks the farthest right edge reached by any child, which becomes the content
                // width.
                if (measuredWidth > i4) {
                    i4 = measuredWidth;
                }
                paddingLeft = childAt.getMeasuredWidth() + left + right + this.itemSpacing + paddingLeft;
                // Only the last child's right margin counts toward the width, since the margins of
                // earlier children fall inside the row.
                if (i5 == getChildCount() - 1) {
                    i4 += right;
                }
            }
        }
        int paddingRight2 = i4 + getPaddingRight();
        // Height comes from the bottom of the last visible child plus the bottom padding.
        int paddingBottom = childBottom + getPaddingBottom();
        // EXACTLY keeps the spec size, AT_MOST takes the smaller of content and limit, and
        // UNSPECIFIED uses the content size; height follows the same rule.
        if (mode != Integer.MIN_VALUE) {
            if (mode != 1073741824) {
                size = paddingRight2;
            }
        } else {
            size = Math.min(paddingRight2, size);
        }
        if (mode2 != Integer.MIN_VALUE) {
            if (mode2 != 1073741824) {
                size2 = paddingBottom;
            }
        } else {
            size2 = Math.min(paddingBottom, size2);
        }
        setMeasuredDimension(size, size2);
    }

    public void setItemSpacing(int i) {
        this.itemSpacing = i;
    }

    public void setLineSpacing(int i) {
        this.lineSpacing = i;
    }

    public void setSingleLine(boolean z) {
        this.singleLine = z;
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
