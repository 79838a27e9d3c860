/*
 * Layout params that add one public anchorInfo field to RecyclerLayoutParams; each constructor
 * only forwards its arguments to the matching superclass constructor, so anchorInfo starts null.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraLayoutParams extends RecyclerLayoutParams {

	public AnchorInfo anchorInfo;

	public ExtraLayoutParams(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ExtraLayoutParams(int i, int i2) {
		super(i, i2);
	}

	public ExtraLayoutParams(ViewGroup.LayoutParams layoutParams) {
		super(layoutParams);
	}

	public ExtraLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
		super(marginLayoutParams);
	}
}
