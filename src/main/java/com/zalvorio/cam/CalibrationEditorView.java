/*
 * Displays a bitmap that the user can pan and pinch-zoom, and lets them place and drag two
 * measurement markers, A and B, whose tips are stored in image pixel coordinates. imageMatrix maps
 * image space to view space. imageToView and viewToImage convert between the two, and all drawing
 * and handle hit tests go through them, so panning and zooming change only the matrix, never the
 * stored points. Each marker is drawn as a round handle set below-left of its tip, so the finger
 * does not hide the measured spot. onTouchEvent either drags such a handle, pans or zooms, or
 * treats a short touch as a tap that places A and then B. Optional measure-line snapping replaces
 * a marker's y with snapY, and callbacks report marker changes and the start and end of drags.
 */
package com.zalvorio.cam;

import app.MarkerType;
import app.core.MathUtils;
import app.MlDebugOverlay;
import app.core.EditorZoomListener;
import app.core.ProjectCallback;
import app.core.UnaryFunction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Notes:
 *  - Marker A (red arrow) = start, Marker B (blue arrow) = end
 */
public final class CalibrationEditorView extends View {

    // Public API to configure optional callbacks
    public ProjectCallback getOnUserAdjustedMarkers() { return onUserAdjustedMarkers; }
    /**
     * Invoked only from onTouchEvent, after a drag step or a tap; programmatic calls to setMarkers
     * do not reach it.
     */
    public void setOnUserAdjustedMarkers(ProjectCallback cb) { this.onUserAdjustedMarkers = cb; }

    public UnaryFunction getOnMarkerDragStateChanged() { return onMarkerDragStateChanged; }
    /**
     * The callback receives Boolean.TRUE when a handle is grabbed and Boolean.FALSE when that drag
     * ends by lift, cancel or the dragging pointer leaving.
     */
    public void setOnMarkerDragStateChanged(@Nullable UnaryFunction cb) { this.onMarkerDragStateChanged = cb; }

    public ProjectCallback getOnMarkersChanged() { return onMarkersChanged; }
    /**
     * Fires after marker changes both from setMarkers and from touch, so a listener that
     * recomputes a measurement sees each update.
     */
    public void setOnMarkersChanged(@Nullable ProjectCallback cb) { this.onMarkersChanged = cb; }

    // Callbacks
    public ProjectCallback onUserAdjustedMarkers = null;
    public UnaryFunction onMarkerDragStateChanged = null;
    public ProjectCallback onMarkersChanged = null;

    // Measure-line guides (snapY in image pixels, snapX as a fraction of the width)
    public Float snapY = null;
    public Float snapX = null;
    /**
     * Only controls drawing of the dashed guides in onDraw; it has no effect on where markers
     * land.
     */
    public boolean showSnapGuides = false;

    // Ensure marker snapping happens only when explicitly requested
    public boolean snapMarkersToMeasureLine = false;

    public boolean getSnapMarkersToMeasureLine() { return snapMarkersToMeasureLine; }
    /**
     * Turns on applySnap, which otherwise returns its point unchanged; existing points are not
     * re-snapped here, only later placements and drags.
     */
    public void setSnapMarkersToMeasureLine(boolean v) {
        this.snapMarkersToMeasureLine = v;
    }

    // Image matrix & bitmap
    public final Matrix imageMatrix = new Matrix();
    /**
     * Replaced by setBitmap, which also clears both markers.
     */
    public @Nullable Bitmap bitmap = null;
    /**
     * FILTER_BITMAP_FLAG smooths the scaled bitmap in both the main view and the magnifier.
     */
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    // Measurement points in image coordinates
    public @Nullable PointF pointA = null;  // Start point
    /**
     * Both points are kept in bitmap pixels, so they stay on the same image spot when imageMatrix
     * pans or zooms.
     */
    public @Nullable PointF pointB = null;  // End point

    public PointF getPointA() { return pointA; }
    public PointF getPointB() { return pointB; }

    // Drag state
    public MarkerType activeMarker = MarkerType.NONE;
    /**
     * True from an ACTION_DOWN that hits a handle until that drag ends; while true, onTouchEvent
     * skips panning, zooming and tapping.
     */
    public boolean isDragging = false;
    /**
     * Id, not index, of the tracked pointer; -1 means none, and findPointerIndex then gives a
     * negative index that the move handlers skip.
     */
    public int activePointerId = -1;
    public float lastTouchX = 0f;
    public float lastTouchY = 0f;
    /**
     * Sum of |dx|+|dy| in view pixels since the last ACTION_DOWN; an up with less than
     * getTapThreshold counts as a tap.
     */
    public float totalDragDistance = 0f;
    /**
     * Set on grab as handle centre minus touch point, so the handle keeps its place under the
     * finger instead of jumping its centre to the touch.
     */
    public float handleOffsetX = 0f;  // Offset from touch to handle
    public float handleOffsetY = 0f;
    /**
     * Held true by setMarkers while it writes the points; onTouchEvent skips onUserAdjustedMarkers
     * while it is set.
     */
    public boolean isUpdatingMarkers = false;

    // Pinch-zoom
    public final ScaleGestureDetector scaleDetector;

    // Constants
    public final float handleAngle = -20f;  // Down-left in degrees


    /**
     * Stroke widths and text sizes of these paints are set at draw time from the display density,
     * not here.
     */
    public final Paint markerAStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerAFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerBStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerBFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleAOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleBOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the snap guides (2dp) and the span line (3.5dp); each use sets its stroke width
     * before drawing.
     */
    public final Paint dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint magnifierBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crosshairCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set while a marker is dragged; magnifierX and magnifierY hold the dragged tip in image
     * pixels, not view pixels.
     */
    public boolean showMagnifier = false;
    public float magnifierX = 0f;
    public float magnifierY = 0f;

    // Dp → px helpers
    private float getHandleRadius() { return 24 * getResources().getDisplayMetrics().density; }
    /**
     * Arrow length plus handle radius, 68dp, is the tip-to-handle-centre distance used by
     * getHandlePosition and by the drag inverse in onTouchEvent.
     */
    private float getArrowLength()  { return 44 * getResources().getDisplayMetrics().density; }

    public CalibrationEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Pinch events reach this detector only when no marker drag is running.
        scaleDetector = new ScaleGestureDetector(context, new EditorZoomListener(this));

        // ---- Paints ----
        markerAStrokePaint.setColor(Color.parseColor("#FF3333"));
        markerAStrokePaint.setStyle(Paint.Style.STROKE);
        markerAFillPaint.setColor(Color.parseColor("#FFEE2222"));
        markerAFillPaint.setStyle(Paint.Style.FILL);

        markerBStrokePaint.setColor(Color.parseColor("#2979FF"));
        markerBStrokePaint.setStyle(Paint.Style.STROKE);
        markerBFillPaint.setColor(Color.parseColor("#FF2979FF"));
        markerBFillPaint.setStyle(Paint.Style.FILL);

        handleAOutlinePaint.setColor(Color.parseColor("#FF3333"));
        handleAOutlinePaint.setStyle(Paint.Style.STROKE);
        handleBOutlinePaint.setColor(Color.parseColor("#2979FF"));
        handleBOutlinePaint.setStyle(Paint.Style.STROKE);

        dashedLinePaint.setColor(Color.WHITE);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        // 12px dashes with 8px gaps; the pattern is in raw pixels and does not scale with density.
        dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        dashedLinePaint.setAlpha(210);

        // The #99 alpha gives the diameter chip a translucent black backing.
        labelBackgroundPaint.setColor(Color.parseColor("#99000000"));
        labelBackgroundPaint.setStyle(Paint.Style.FILL);

        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Centred alignment means onDraw passes the chip's midX directly as the text x.
        labelTextPaint.setTextAlign(Paint.Align.CENTER);

        handleTextPaint.setColor(Color.WHITE);
        // Left-aligned by default, so drawMarker subtracts half the measured width itself.
        handleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);

        magnifierBorderPaint.setStyle(Paint.Style.STROKE);
        magnifierBorderPaint.setColor(Color.WHITE);

        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setColor(Color.WHITE);
        crosshairCenterPaint.setStyle(Paint.Style.FILL);
        crosshairCenterPaint.setColor(Color.RED);

        Paint dbgEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dbgEdgePaint.setColor(Color.parseColor("#80FFEB3B"));
        dbgEdgePaint.setStyle(Paint.Style.STROKE);
        dbgEdgePaint.setStrokeWidth(3f);

        Paint dbgRingInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dbgRingInnerPaint.setColor(Color.parseColor("#AA2196F3"));
        dbgRingInnerPaint.setStyle(Paint.Style.STROKE);
        dbgRingInnerPaint.setStrokeWidth(2f);

        Paint dbgRingOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dbgRingOuterPaint.setColor(Color.parseColor("#AAF44336"));
        dbgRingOuterPaint.setStyle(Paint.Style.STROKE);
        dbgRingOuterPaint.setStrokeWidth(2f);

        Paint dbgCandidatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dbgCandidatePaint.setColor(Color.parseColor("#CC00E676"));
        dbgCandidatePaint.setStyle(Paint.Style.STROKE);
        dbgCandidatePaint.setStrokeWidth(2f);

        Paint dbgLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dbgLabelPaint.setColor(Color.parseColor("#FFFF5722"));
        dbgLabelPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Markers are cleared because their image coordinates belonged to the previous bitmap.
     */
    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
        this.pointA = null;
        this.pointB = null;
        // Posting defers the fit until after the current layout pass, when getWidth and getHeight
        // may be non-zero; onSizeChanged refits if the size arrives later.
        post(() -> {
            fitBitmap();
            invalidate();
        });
    }

    public String liveDiameterLabel = null;
    public String getLiveDiameterLabel() { return liveDiameterLabel; }
    /**
     * Drawn only when both markers exist; null hides the chip.
     */
    public void setLiveDiameterLabel(String text) { this.liveDiameterLabel = text; invalidate(); }

    /** Horizontal distance between the two markers in image pixels, or null if one is missing. */
    public Float getHorizontalSpan() {
        // Only x is compared, so a vertical offset between A and B is ignored; A.x=350 and B.x=650
        // give 300, and swapping the points gives the same.
        PointF a = this.pointA;
        if (a == null) return null;
        PointF b = this.pointB;
        if (b == null) return null;
        return Math.abs(b.x - a.x);
    }

    public void fitBitmap() {
        Bitmap bmp = this.bitmap;
        if (bmp == null) return;

        // A zero view size means layout has not happened yet; the fit is skipped and left to
        // onSizeChanged.
        Float width = (float) getWidth();
        if (!(width > 0)) {
            width = null;
        }
        if (width == null) return;
        float viewW = width;
        Float height = (float) getHeight();
        if (!(height > 0)) {
            height = null;
        }
        if (height == null) return;
        float viewH = height;

        // Fits the whole bitmap inside the view, keeping its aspect ratio: a 4000x3000 bitmap in a
        // 1080x1920 view gives min(0.27, 0.64)=0.27, so it fills the width at 810px tall.
        float scale = Math.min(viewW / bmp.getWidth(), viewH / bmp.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        // Centres the scaled image; with those numbers the x offset is 0 and the y offset is
        // (1920-810)/2=555. The reset above discards any earlier pan or zoom.
        imageMatrix.postTranslate(
                (viewW - bmp.getWidth() * scale) / 2f,
                (viewH - bmp.getHeight() * scale) / 2f);
        invalidate();
    }

    public PointF applySnap(PointF p) {
        // Returns the same object unchanged when snapping is off or snapY is null.
        if (!snapMarkersToMeasureLine) return p;
        Float s = this.snapY;
        if (s == null) return p;
        float sy = s;
        // Without a bitmap the bounds fall back to the values themselves, leaving x as given and y
        // at snapY.
        float h = (this.bitmap == null) ? sy : this.bitmap.getHeight();
        // x is kept but bounded to the bitmap width, while y is replaced by snapY bounded to the
        // height, so a snapped marker lies on the measure line.
        float sx = MathUtils.clamp(p.x, 0f, (this.bitmap == null) ? p.x : this.bitmap.getWidth());
        sy = MathUtils.clamp(sy, 0f, h);
        return new PointF(sx, sy);
    }

    public void setMarkers(PointF a, PointF b) {
        // The flag is cleared before the callbacks run, so listeners see it false.
        this.isUpdatingMarkers = true;

        PointF sa = applySnap(a);
        PointF sb = applySnap(b);

        // Copies, so later changes to the caller's objects, including a point that applySnap
        // returned as is, do not move the markers.
        this.pointA = new PointF(sa.x, sa.y);
        this.pointB = new PointF(sb.x, sb.y);

        this.isUpdatingMarkers = false;
        invalidate();
        // Only onMarkersChanged fires here; onUserAdjustedMarkers is reserved for touch.
        if (onMarkersChanged != null) onMarkersChanged.invoke();
    }

    public void setHorizontalMarkers(float fraction, float imageY) {
        Bitmap bmp = bitmap;
        if (bmp == null) {
            return;
        }

        // Places the pair 15% of the width on each side of fraction times the width, both at
        // imageY. For w=1000 and fraction 0.5 they land at x=350 and x=650. For fraction 0.05, A
        // is bounded to 0 and B sits at 200.
        float w = bmp.getWidth();
        float cx = fraction * w;
        float half = 0.15f * w;
        float aX = MathUtils.clamp(cx - half, 0f, w);
        float bX = MathUtils.clamp(cx + half, 0f, w);

        Number aNumber = aX;
        Number bNumber = bX;
        PointF a = new PointF(aNumber.floatValue(), imageY);
        PointF b = new PointF(bNumber.floatValue(), imageY);

        // imageY is passed on unchanged, but setMarkers may replace it through applySnap.
        setMarkers(a, b);
    }

    public void drawMarker(
            Canvas canvas,
            PointF tipImage,
            Paint strokePaint,
            Paint fillPaint,
            Paint outlinePaint,
            String label) {
        // Stroke widths are set per call on the passed paints, 2.5dp at the current density.
        float density = getResources().getDisplayMetrics().density;
        float sw = 2.5f * density;
        strokePaint.setStrokeWidth(sw);
        outlinePaint.setStrokeWidth(sw);

        PointF tip = imageToView(tipImage.x, tipImage.y);
        PointF handle = getHandlePosition(tipImage);

        float handleR = getHandleRadius();

        // Lead line from the handle edge to the tip
        float dx = tip.x - handle.x;
        float dy = tip.y - handle.y;
        // (ux,uy) is the unit vector from handle centre to tip, and len goes through
        // MathUtils.atLeast with 0.01 before dividing. The line starts handleR along it, at the
        // handle's rim, so it does not cross the filled circle.
        float len = MathUtils.atLeast((float) Math.sqrt(dx * dx + dy * dy), 0.01f);
        float ux = dx / len;
        float uy = dy / len;
        outlinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(handle.x + ux * handleR, handle.y + uy * handleR, tip.x, tip.y, outlinePaint);

        // Arrowhead at the tip
        float headLen = 10f * density;
        float headHalf = 5f * density;
        // The arrowhead base sits 10dp back from the tip along the lead line.
        float baseX = tip.x - ux * headLen;
        float baseY = tip.y - uy * headLen;
        Path arrow = new Path();
        arrow.moveTo(tip.x, tip.y);
        // (px,py) is the unit direction turned 90 degrees and scaled to 5dp, so the base corners
        // at base±(px,py) make a triangle 10dp wide.
        float px = -dy / len * headHalf;
        float py = ux * headHalf;
        arrow.lineTo(baseX + px, baseY + py);
        arrow.lineTo(baseX - px, baseY - py);
        arrow.close();
        // The style switches to FILL for the triangle and back to STROKE, because the same outline
        // paint draws this marker's next lead line.
        outlinePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrow, outlinePaint);
        outlinePaint.setStyle(Paint.Style.STROKE);

        // Anchor dot at image-space point
        canvas.drawCircle(tip.x, tip.y, 3f * density, dotPaint);

        // White ring around the handle
        Paint whiteLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A new paint per call; the 3dp white ring just outside the handle radius sets the
        // coloured handle apart from the image.
        whiteLinePaint.setColor(Color.WHITE);
        whiteLinePaint.setStyle(Paint.Style.STROKE);
        whiteLinePaint.setStrokeWidth(3f * density);
        canvas.drawCircle(handle.x, handle.y, handleR + 1.5f * density, whiteLinePaint);

        // Fill is drawn before stroke so the coloured edge stays visible on top.
        canvas.drawCircle(handle.x, handle.y, handleR, fillPaint);
        canvas.drawCircle(handle.x, handle.y, handleR, strokePaint);

        handleTextPaint.setTextSize(15f * density);
        float textWidth = handleTextPaint.measureText(label);
        // A baseline offset of 0.35 times the text size puts the letter roughly at the circle's
        // vertical centre.
        canvas.drawText(label, handle.x - textWidth / 2f, handle.y + handleTextPaint.getTextSize() * 0.35f, handleTextPaint);
    }

    public PointF viewToImage(float x, float y) {
        // The inverse is rebuilt from the current imageMatrix on each call, so it follows every
        // pan, zoom and refit.
        Matrix inv = new Matrix();
        imageMatrix.invert(inv);
        float[] pts = new float[]{x, y};
        inv.mapPoints(pts);
        Bitmap bmp = bitmap;
        // The result is bounded to the bitmap, so a touch outside the image maps to its nearest
        // edge; without a bitmap the bounds collapse to the point itself.
        float w = bmp != null ? (float) bmp.getWidth() : pts[0];
        float h = bmp != null ? (float) bmp.getHeight() : pts[1];
        return new PointF(MathUtils.clamp(pts[0], 0f, w), MathUtils.clamp(pts[1], 0f, h));
    }

    public PointF imageToView(float x, float y) {
        float[] pts = new float[]{x, y};
        // Unlike viewToImage, this applies no bounds, so image points map wherever the matrix puts
        // them, including off-screen.
        imageMatrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    public PointF getHandlePosition(PointF tip) {
        PointF tipView = imageToView(tip.x, tip.y);
        float tipViewX = tipView.x;
        float tipViewY = tipView.y;
        // A handleAngle of -20 degrees gives sin=-0.342 and cos=0.940, so the handle lies left of
        // and below the tip. At density 2 the 136px offset puts it about 46px left and 128px down.
        double rad = Math.toRadians(handleAngle);
        float dx = (float) Math.sin(rad);
        float dy = (float) Math.cos(rad);
        float offset = getArrowLength() + getHandleRadius();
        return new PointF(tipViewX + dx * offset, tipViewY + dy * offset);
    }

    public float distanceToHandle(float touchX, float touchY, PointF tip) {
        // Measured in view pixels from the handle centre rather than the tip, because the handle
        // is what the user grabs.
        PointF handle = getHandlePosition(tip);
        float dx = touchX - handle.x;
        float dy = touchY - handle.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Up to 12dp of summed movement still counts as a tap.
     */
    private float getTapThreshold() { return 12 * getResources().getDisplayMetrics().density; }
    /**
     * A touch within 44dp of a handle centre grabs it; the handle is 24dp in radius, so the target
     * reaches past its edge.
     */
    private float getHitRadius() { return 44 * getResources().getDisplayMetrics().density; }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits after each size change, which also resets any pan and zoom.
        if (bitmap != null) fitBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bmp = bitmap;
        // Without a bitmap nothing is drawn, not even markers. Layers then go image, guides, span
        // line, markers, chip, magnifier, each above the ones before.
        if (bmp == null) return;

        // Draw bitmap
        canvas.drawBitmap(bmp, imageMatrix, bitmapPaint);

        // Snap guides
        if (showSnapGuides) {
            Float y = this.snapY;
            Float x = this.snapX;
            // snapY is an image row drawn across the full bitmap width; snapX is multiplied by the
            // width to give its image column.
            dashedLinePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
            if (y != null) {
                PointF a = imageToView(0f, y);
                PointF b = imageToView(bmp.getWidth(), y);
                canvas.drawLine(a.x, a.y, b.x, b.y, dashedLinePaint);
            }
            if (x != null) {
                PointF a = imageToView(x * bmp.getWidth(), 0f);
                PointF b = imageToView(x * bmp.getWidth(), bmp.getHeight());
                canvas.drawLine(a.x, a.y, b.x, b.y, dashedLinePaint);
            }
            // Where both guides exist, a 6dp dashed circle marks their crossing.
            if (y != null && x != null) {
                PointF ptImg = new PointF(x * bmp.getWidth(), y);
                PointF ptView = imageToView(ptImg.x, ptImg.y);
                float r = 6f * getResources().getDisplayMetrics().density;
                dashedLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(ptView.x, ptView.y, r, dashedLinePaint);
                dashedLinePaint.setStyle(Paint.Style.STROKE);
            }
        }

        PointF a = pointA;
        PointF b = pointB;

        // Measurement span line
        if (a != null && b != null) {
            // The span is drawn horizontally at the mean view y of the two tips, with 12dp caps
            // above and below each end. It therefore shows the horizontal distance
            // getHorizontalSpan reports even when the tips differ in y.
            PointF av = imageToView(a.x, a.y);
            PointF bv = imageToView(b.x, b.y);
            float lineY = (av.y + bv.y) / 2f;
            dashedLinePaint.setStrokeWidth(3.5f * getResources().getDisplayMetrics().density);
            canvas.drawLine(av.x, lineY, bv.x, lineY, dashedLinePaint);
            float cap = 12f * getResources().getDisplayMetrics().density;
            canvas.drawLine(av.x, lineY - cap, av.x, lineY + cap, dashedLinePaint);
            canvas.drawLine(bv.x, lineY - cap, bv.x, lineY + cap, dashedLinePaint);
        }

        // Draw markers
        if (a != null) drawMarker(canvas, a, markerAStrokePaint, markerAFillPaint, handleAOutlinePaint, "A");
        // B is drawn after A, so B's handle covers A's where they overlap.
        if (b != null) drawMarker(canvas, b, markerBStrokePaint, markerBFillPaint, handleBOutlinePaint, "B");

        // Live diameter chip
        if (a != null && b != null && liveDiameterLabel != null) {
            String label = liveDiameterLabel;
            float dens = getResources().getDisplayMetrics().density;
            float margin = 4f * dens;
            PointF av = imageToView(a.x, a.y);
            PointF bv = imageToView(b.x, b.y);
            float midX = (av.x + bv.x) / 2f;
            float midY = (av.y + bv.y) / 2f;
            // The chip sits 14dp above the span midpoint; its box is built from the text width
            // plus 8dp and 5dp padding around the baseline chipY.
            float chipY = midY - 14f * dens;
            labelTextPaint.setTextSize(13f * dens);
            float tw = labelTextPaint.measureText(label);
            float padX = 8f * dens;
            float padY = 5f * dens;
            float th = labelTextPaint.getTextSize();
            float left = midX - tw / 2f - padX;
            float top = chipY - th - padY;
            float right = midX + tw / 2f + padX;
            float bottom = chipY + padY;
            // Shifts the chip sideways to keep a 4dp margin from the view edges: at density 2
            // (margin 8px), a left of -10px moves everything right by 18px. The right check runs
            // second, so on a view narrower than the chip the right edge wins.
            if (left < margin) {
                float shift = margin - left;
                left += shift; right += shift; midX += shift;
            }
            if (right > getWidth() - margin) {
                float shift = right - (getWidth() - margin);
                left -= shift; right -= shift; midX -= shift;
            }
            // If the chip would pass the top margin, it flips to 18dp below the midpoint instead.
            if (top < margin) {
                chipY = midY + 18f * dens;
                top = chipY - th - padY;
                bottom = chipY + padY;
            }
            float r = 6f * dens;
            canvas.drawRoundRect(new RectF(left, top, right, bottom), r, r, labelBackgroundPaint);
            canvas.drawText(label, midX, chipY, labelTextPaint);
        }

        // Magnifier
        if (this.showMagnifier) {
            Bitmap bmp2 = this.bitmap;
            if (bmp2 != null) {
                float density = getResources().getDisplayMetrics().density;
                float size = 120f * density;
                float padding = 12f * density;
                float radius = 10f * density;
                PointF anchor = imageToView(magnifierX, magnifierY);
                // The 120dp box goes to the top-right corner when the tip is in the left 40% of
                // the view, and to the top-left otherwise, so it avoids covering the spot being
                // placed.
                boolean anchorOnLeft = anchor.x < getWidth() * 0.4f;
                float left = anchorOnLeft ? (getWidth() - padding - size) : padding;
                float top = padding;
                float cx = left + size / 2f;
                float cy = top + size / 2f;

                Matrix m = new Matrix();
                // Scales bitmap pixels by 4 directly, independent of the current view zoom. The
                // translation puts image point (magnifierX, magnifierY) at the box centre: for
                // magnifierX=100 and cx=72, tx=-328 and 100*4-328=72.
                float zoom = 4.0f;
                m.postScale(zoom, zoom);
                float tx = cx - magnifierX * zoom;
                float ty = cy - magnifierY * zoom;
                m.postTranslate(tx, ty);

                // save and restore limit the rounded clip to the magnified content, so the border
                // and crosshair drawn afterwards are not clipped.
                canvas.save();
                Path clip = new Path();
                clip.addRoundRect(new RectF(left, top, left + size, top + size), radius, radius, Path.Direction.CW);
                canvas.clipPath(clip);
                // Black fills the parts of the box beyond the bitmap edge.
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(bmp2, m, bitmapPaint);
                canvas.restore();

                magnifierBorderPaint.setStrokeWidth(2f * density);
                canvas.drawRoundRect(new RectF(left, top, left + size, top + size), radius, radius, magnifierBorderPaint);

                crosshairPaint.setStrokeWidth(1.5f * density);
                float len = 12f * density;
                // The crosshair marks the box centre, which shows exactly the dragged tip.
                canvas.drawLine(cx - len, cy, cx + len, cy, crosshairPaint);
                canvas.drawLine(cx, cy - len, cx, cy + len, crosshairPaint);
                canvas.drawCircle(cx, cy, 2.5f * density, crosshairCenterPaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A running marker drag takes every event until it ends; the pan, zoom and tap handling
        // below never sees them.
        if (isDragging) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    int idx = event.findPointerIndex(activePointerId);
                    if (idx < 0) {
                        return true;
                    }
                    float x = event.getX(idx);
                    float y = event.getY(idx);

                    totalDragDistance += Math.abs(x - lastTouchX) + Math.abs(y - lastTouchY);
                    lastTouchX = x; lastTouchY = y;

                    // Finger position plus the grab offset gives the handle centre. Stepping back
                    // 68dp along the handle direction inverts getHandlePosition to recover the tip
                    // in view space.
                    float handleX = x + handleOffsetX;
                    float handleY = y + handleOffsetY;
                    double rad = Math.toRadians(handleAngle);
                    float dx = (float) Math.sin(rad);
                    float dy = (float) Math.cos(rad);
                    float offset = getArrowLength() + getHandleRadius();
                    PointF tipView = new PointF(handleX - dx * offset, handleY - dy * offset);
                    // Converting to image space bounds the tip to the bitmap; applySnap may then
                    // pin y to the measure line.
                    PointF tipImage0 = viewToImage(tipView.x, tipView.y);
                    PointF tipImage = applySnap(tipImage0);

                    switch (activeMarker) {
                        case MARKER_A: pointA = tipImage; break;
                        case MARKER_B: pointB = tipImage; break;
                        case NONE: break;
                    }
                    // Only a real marker drag updates the magnifier and fires the callbacks, and
                    // they fire on each move event, not only at the end.
                    if (activeMarker != MarkerType.NONE) {
                        showMagnifier = true;
                        magnifierX = tipImage.x;
                        magnifierY = tipImage.y;
                        if (!isUpdatingMarkers && onUserAdjustedMarkers != null) onUserAdjustedMarkers.invoke();
                        if (onMarkersChanged != null) onMarkersChanged.invoke();
                        invalidate();
                    }
                    return true;
                }
                // Lifting or cancelling ends the drag and hides the magnifier; the marker keeps
                // its last position.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    activeMarker = MarkerType.NONE;
                    isDragging = false;
                    activePointerId = -1;
                    showMagnifier = false;
                    if (onMarkerDragStateChanged != null) {
                        onMarkerDragStateChanged.invoke(Boolean.FALSE);
                    }
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    int upIdx = event.getActionIndex();
                    // A second finger lifting leaves the drag running; only the dragging pointer's
                    // lift ends it.
                    if (event.getPointerId(upIdx) == activePointerId) {
                        activeMarker = MarkerType.NONE;
                        isDragging = false;
                        activePointerId = -1;
                        showMagnifier = false;
                        if (onMarkerDragStateChanged != null) {
                            onMarkerDragStateChanged.invoke(Boolean.FALSE);
                        }
                        invalidate();
                    }
                    return true;
                }
            }
            // Other actions, such as ACTION_POINTER_DOWN, are consumed, so a second finger cannot
            // start a pinch mid-drag.
            return true;
        }

        // A new gesture resets the movement sum and tracks the first pointer, whether it ends up
        // grabbing a handle, panning or tapping.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            totalDragDistance = 0f;
            activePointerId = event.getPointerId(0);
            lastTouchX = x; lastTouchY = y;

            PointF a = pointA;
            PointF b = pointB;
            boolean hitA = (a != null && distanceToHandle(x, y, a) <= getHitRadius());
            boolean hitB = (b != null && distanceToHandle(x, y, b) <= getHitRadius());

            MarkerType candidate = MarkerType.NONE;
            // When both handles are in reach the nearer one wins, and a tie goes to A.
            if (hitA && hitB) {
                float dA = distanceToHandle(x, y, a);
                float dB = distanceToHandle(x, y, b);
                candidate = dA <= dB ? MarkerType.MARKER_A : MarkerType.MARKER_B;
            } else if (hitA) {
                candidate = MarkerType.MARKER_A;
            } else if (hitB) {
                candidate = MarkerType.MARKER_B;
            }

            if (candidate != MarkerType.NONE) {
                activeMarker = candidate;
                isDragging = true;
                if (onMarkerDragStateChanged != null) {
                    onMarkerDragStateChanged.invoke(Boolean.TRUE);
                }
                PointF tip;
                switch (activeMarker) {
                    case MARKER_A: tip = pointA; break;
                    case MARKER_B: tip = pointB; break;
                    case NONE: tip = null; break;
                    default: throw new kotlin.NoWhenBranchMatchedException();
                }
                // Storing the grab offset keeps the first move from jumping the handle centre to
                // the finger.
                if (tip != null) {
                    PointF handle = getHandlePosition(tip);
                    handleOffsetX = handle.x - x;
                    handleOffsetY = handle.y - y;
                }
                // Returning here keeps this ACTION_DOWN from reaching the scale detector.
                return true;
            }
        }

        // Each event outside a drag reaches the pinch detector before the pan and tap handling
        // below.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // While pinching, only the tracked pointer's position is refreshed, so when the
                // pinch ends the next pan step starts from the finger's current spot instead of
                // jumping.
                if (scaleDetector.isInProgress()) {
                    int sIdx = event.findPointerIndex(activePointerId);
                    if (sIdx >= 0) {
                        lastTouchX = event.getX(sIdx);
                        lastTouchY = event.getY(sIdx);
                    }
                    return true;
                }
                int idx = event.findPointerIndex(activePointerId);
                if (idx < 0) {
                    return true;
                }
                float x = event.getX(idx);
                float y = event.getY(idx);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                totalDragDistance += Math.abs(dx) + Math.abs(dy);
                // Panning moves the image by the raw finger delta in view space; markers follow
                // because they are stored in image space.
                imageMatrix.postTranslate(dx, dy);
                invalidate();
                lastTouchX = x; lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap is an up with under 12dp of summed movement and no pinch running. It
                // places A if missing, else B, and once both exist a tap leaves them as they are.
                if (!scaleDetector.isInProgress() && totalDragDistance < getTapThreshold()) {
                    int idx = event.findPointerIndex(activePointerId);
                    // Falls back to the primary pointer if the tracked id is gone.
                    float ux = idx >= 0 ? event.getX(idx) : event.getX();
                    float uy = idx >= 0 ? event.getY(idx) : event.getY();
                    PointF tap = viewToImage(ux, uy);
                    tap = applySnap(tap);
                    if (pointA == null) pointA = tap;
                    else if (pointB == null) pointB = tap;
                    if (!isUpdatingMarkers && onUserAdjustedMarkers != null) onUserAdjustedMarkers.invoke();
                    if (onMarkersChanged != null) onMarkersChanged.invoke();
                    invalidate();
                }
                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int upIdx = event.getActionIndex();
                if (event.getPointerId(upIdx) == activePointerId) {
                    // Hands tracking to a remaining finger: if index 0 lifts, index 1 takes over,
                    // otherwise index 0 does. lastTouch is reset so the pan does not jump.
                    int newIdx = upIdx == 0 ? 1 : 0;
                    if (newIdx < event.getPointerCount()) {
                        lastTouchX = event.getX(newIdx);
                        lastTouchY = event.getY(newIdx);
                        activePointerId = event.getPointerId(newIdx);
                    } else {
                        activePointerId = -1;
                    }
                }
                break;
            }
        }

        // The view claims every touch stream it receives by returning true.
        return true;
    }

    public void setMlDebugEnabled(boolean enabled) {
        invalidate();
    }

    public void setMlDebugOverlay(MlDebugOverlay overlay) {
        invalidate();
    }
}
