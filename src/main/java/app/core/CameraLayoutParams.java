/*
 * Layout params that add nothing to LinearLayout.LayoutParams; the four constructors only forward
 * to the superclass so the type can be built from sizes, XML attributes or existing params.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CameraLayoutParams extends LinearLayout.LayoutParams {
    public CameraLayoutParams(int width, int height) {
        super(width, height);
    }

    public CameraLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public CameraLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public CameraLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
