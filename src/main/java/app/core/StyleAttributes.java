/*
 * Reads layout attributes from XML into public fields. attrIndexMap turns each styleable index
 * into a case number. readAttributes walks only the attributes that are present and uses each
 * field's current value as its default. Last, it recycles the TypedArray.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import app.core.ir;
import app.core.oq;
import app.core.vz0;

public final class StyleAttributes {
    /**
     * Keys are indexes into vz0.f and values are case numbers in readAttributes; index 3 maps to
     * case 1 and sets scale. An index missing from the map gets 0 and is skipped.
     */
    public static final SparseIntArray attrIndexMap = new SparseIntArray();
    public float scale;
    public int minWidth;
    public float elevation;
    public float alpha;
    public int orientation;
    public int layoutGravity;
    public int maxLines;
    public String label;
    public int resourceId;
    static {
        attrIndexMap.append(3, 1);
        attrIndexMap.append(5, 2);
        attrIndexMap.append(9, 3);
        attrIndexMap.append(2, 4);
        attrIndexMap.append(1, 5);
        attrIndexMap.append(0, 6);
        attrIndexMap.append(4, 7);
        attrIndexMap.append(8, 8);
        attrIndexMap.append(7, 9);
        attrIndexMap.append(6, 10);
    }
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, vz0.f);
        final int count = array.getIndexCount();
        // getIndexCount covers only attributes actually set, so fields for unset attributes keep
        // their earlier values.
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            switch (attrIndexMap.get(index)) {
                case 1:
                    scale = array.getFloat(index, scale);
                    break;
                case 2:
                    maxLines = array.getInt(index, maxLines);
                    break;
                case 3:
                    if (array.peekValue(index).type == TypedValue.TYPE_STRING) {
                        final String type = array.getString(index);
                    } else {
                        int easingIndex = array.getInteger(index, 0);
                        final String type = oq.c[easingIndex];
                    }
                    break;
                case 4:
                    array.getInt(index, 0);
                    break;
                case 5:
                    layoutGravity = ir.f(array, index, layoutGravity);
                    break;
                case 6:
                    minWidth = array.getInteger(index, minWidth);
                    break;
                case 7:
                    alpha = array.getFloat(index, alpha);
                    break;
                case 8:
                    orientation = array.getInteger(index, orientation);
                    break;
                case 9:
                    elevation = array.getFloat(index, elevation);
                    break;
                case 10:
                    // A reference sets resourceId. A string sets label and also resolves
                    // resourceId when a slash appears after the first character, so "@id/foo"
                    // resolves but "/foo" does not.
                    final int type = array.peekValue(index).type;
                    if (type == TypedValue.TYPE_REFERENCE) {
                        // -1 is what comes back when no resource id can be read.
                        resourceId = array.getResourceId(index, -1);
                    } else if (type == TypedValue.TYPE_STRING) {
                        label = array.getString(index);
                        if (label.indexOf("/") > 0) {
                            resourceId = array.getResourceId(index, -1);
                        }
                    } else {
                        array.getInteger(index, resourceId);
                    }
                    break;
                default:
                    break;
            }
        }
        // recycle must come last; the array must not be read after it.
        array.recycle();
    }
}
