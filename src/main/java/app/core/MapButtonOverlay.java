/*
 * Places a pair of square add and remove buttons over an osmdroid MapView and decides whether a
 * touch lands on one. The first getBitmap2 call builds all four icon variants, which also sets
 * size from the icon width. getOffset positions the pair from the anchors, margins and gap, and
 * isHit tests a release point against that square. The margins follow size, so they are 0 until an
 * icon exists.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.zalvorio.cam.R;

import org.osmdroid.views.MapView;

public final class MapButtonOverlay {

    public final MapView mapView;

    /**
     * Both anchors pass through UrlBuilder.ordinal in getOffset. Results 0, 1 and 2 place the pair
     * at the start margin, the centre or the end margin; any other result throws
     * IllegalArgumentException.
     */
    public final int horizontalAnchor;
    public final int verticalAnchor;

    /**
     * updateSize sets all four margins to size times this ratio, giving 18 for a 36-pixel icon.
     */
    public final float horizontalRatio;
    /**
     * Gap between the two buttons in either direction, equal to size times this ratio.
     */
    public final float verticalRatio;

    /**
     * True puts remove then add side by side in a row; false stacks add above remove in a column.
     */
    public final boolean alignStart;
    public Bitmap bitmapSelectedAdd;
    public Bitmap bitmapAdd;
    public Bitmap bitmapSelectedRemove;
    public Bitmap bitmapRemove;

    /**
     * Side of each square button in pixels, taken from the icon width; 0 until an icon has been
     * created.
     */
    public int size;

    public float marginLeft;
    public float marginTop;
    public float marginRight;
    public float marginBottom;

    public Paint paint;

    public MapButtonOverlay(MapView mapView) {
        new Point();
        this.mapView = mapView;

        horizontalAnchor = 2;
        verticalAnchor = 3;
        horizontalRatio = 0.5f;
        verticalRatio = 0.5f;
        alignStart = true;

        updateSize();
    }

    /**
     * All four variants are made together and cached; only bitmapSelectedAdd is checked for null.
     */
    public final Bitmap getBitmap2(boolean isAdd, boolean isSelected) {
        if (bitmapSelectedAdd == null) {
            Bitmap selectedAdd = createIcon(true, true);
            Bitmap nonselectedAdd = createIcon(true, false);
            Bitmap selectedRemove = createIcon(false, true);
            Bitmap nonselectedRemove = createIcon(false, false);
            bitmapSelectedAdd = selectedAdd;
            bitmapAdd = nonselectedAdd;
            bitmapSelectedRemove = selectedRemove;
            bitmapRemove = nonselectedRemove;

            size = selectedAdd.getWidth();
            updateSize();
        }

        if (isAdd) {
            return isSelected ? bitmapSelectedAdd : bitmapAdd;
        } else {
            return isSelected ? bitmapSelectedRemove : bitmapRemove;
        }
    }

    /**
     * Returns one button's left edge (isHorizontal) or top edge. With a 1000-pixel-wide view, size
     * 36, margin 18 and a row, centring puts remove at 500 - (36 + 9) = 455 and add at 455 + 36 +
     * 18 = 509. The end anchor puts remove at 1000 - 18 - 36 - 54 = 892 and add at 946.
     */
    public final float getOffset(boolean isAdd, boolean isHorizontal) {
        float offset;
        boolean selectAdd;
        if (isHorizontal) {
            int viewSize = mapView.getWidth();
            switch (UrlBuilder.ordinal(horizontalAnchor)) {
                case 0:
                    offset = marginLeft;
                    break;
                case 1:
                    offset = viewSize / 2.0f;
                    if (alignStart) {
                        offset -= (size + size * verticalRatio / 2.0f);
                    } else {
                        offset -= size / 2.0f;
                    }
                    break;
                case 2:
                    offset = viewSize - marginRight - size;
                    if (alignStart) {
                        offset -= size + size * verticalRatio;
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            if (!alignStart) {
                return offset;
            }

            // Side by side, the add button sits to the right of the remove button.
            selectAdd = !isAdd;
        } else {
            int viewSize = mapView.getHeight();
            switch (UrlBuilder.ordinal(verticalAnchor)) {
                case 0:
                    offset = marginTop;
                    break;
                case 1:
                    offset = viewSize / 2.0f;
                    if (alignStart) {
                        offset -= size / 2.0f;
                    } else {
                        offset -= (size + size * verticalRatio / 2.0f);
                    }
                    break;
                case 2:
                    offset = viewSize - marginBottom - size;
                    if (!alignStart) {
                        offset -= size + size * verticalRatio;
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            if (alignStart) {
                return offset;
            }

            selectAdd = isAdd;
        }

        return selectAdd ? offset : offset + size + size * verticalRatio;
    }

    public final Bitmap createIcon(boolean isAdd, boolean isSelected) {
        int resId;
        if (isAdd) {
            resId = R.drawable.sharp_add_black_36;
        } else {
            resId = R.drawable.sharp_remove_black_36;
        }

        BitmapDrawable drawable = (BitmapDrawable) mapView.getResources()
                .getDrawable(resId);
        Bitmap bitmap = drawable.getBitmap();

        // Each icon created overwrites size and the margins, and getOffset relies on those values.
        size = bitmap.getWidth();
        updateSize();

        Bitmap bitmap2 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        Paint localPaint = new Paint();
        localPaint.setColor(isSelected ? Color.WHITE : Color.LTGRAY);
        localPaint.setStyle(Paint.Style.FILL);

        // Fills a white square if selected, light gray otherwise, then draws the icon unscaled at
        // the origin.
        canvas.drawRect(0, 0, size - 1, size - 1, localPaint);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return bitmap2;
    }

    public final boolean isHit(MotionEvent event, boolean add) {
        // Only ACTION_UP (1) counts, so presses and moves return false.
        if (event.getAction() != 1) {
            return false;
        }

        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        float left = getOffset(add, true);
        // Touch coordinates are truncated to whole pixels, and both edges count as inside.
        boolean inHorizontalBounds = eventX >= left && eventX <= left + size;
        if (!inHorizontalBounds) {
            return false;
        } else {
            float top = getOffset(add, false);
            return eventY >= top && eventY <= top + size;
        }
    }

    public final void updateSize() {
        float margin = size * horizontalRatio;
        marginLeft = margin;
        marginTop = margin;
        marginRight = margin;
        marginBottom = margin;
    }
}
