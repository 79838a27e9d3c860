/*
 * A finger signature pad: a down event starts a fresh Path and Paint, moves extend the path, and
 * an up event stores the pair as one Stroke in strokes. onDraw paints every stored stroke in order
 * and then the stroke in progress, and each handled event calls invalidate so the drawing follows
 * the finger.
 */
package com.zalvorio.cam.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.Stroke;

import java.util.ArrayList;

/**
 * Canvas the user signs on with a finger. Each touch from down to up becomes one stroke in the
 * selected colour; strokes can be undone one by one or cleared.
 */
public final class SignatureDrawView extends View {
    /** The palette of the colour row: black, dark blue, blue, dark green, dark red, purple. */
    public static final int[] STROKE_COLORS = {0xFF000000, 0xFF0D2A6B, 0xFF1565C0, 0xFF1B5E20, 0xFF8B0000, 0xFF4A148C};

    public final ArrayList<Stroke> strokes = new ArrayList<>();
    public Path currentPath;
    public Paint currentPaint;
    /**
     * Read only when a stroke starts, so a new colour applies from the next touch on and never
     * recolours a stroke already drawn.
     */
    public int strokeColor = STROKE_COLORS[0];

    public SignatureDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only finished strokes count; a stroke still under the finger cannot be undone.
     */
    public final boolean getCanUndo() {
        return !strokes.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (currentPath != null && currentPaint != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // Each stroke owns its Paint, which keeps earlier strokes in their own colours.
                // The width is 4 dp in pixels, so a density of 2.0 gives 8 px.
                currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                currentPaint.setColor(strokeColor);
                currentPaint.setStyle(Paint.Style.STROKE);
                currentPaint.setStrokeJoin(Paint.Join.ROUND);
                currentPaint.setStrokeCap(Paint.Cap.ROUND);
                currentPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) currentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null && currentPaint != null) {
                    currentPath.lineTo(x, y);
                    strokes.add(new Stroke(currentPath, currentPaint));
                }
                currentPath = null;
                currentPaint = null;
                break;
            // Other actions, such as a cancel, skip invalidate; a stroke in progress stays drawn
            // until the next down replaces it.
            default:
                return super.onTouchEvent(event);
        }
        invalidate();
        // Returning true claims the gesture, so the later move and up events of the same touch
        // keep arriving here.
        return true;
    }
}
