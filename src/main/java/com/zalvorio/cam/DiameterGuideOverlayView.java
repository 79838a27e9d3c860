/*
 * A custom view that draws a crosshair guide. It draws a vertical line at the fraction verticalX
 * of the width and a horizontal line at the fraction baseY of the height, with a small accent ring
 * where they cross. The setters clamp both fractions to 0..1 and request a redraw.
 */
package com.zalvorio.cam;

import app.core.MathUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class DiameterGuideOverlayView extends View {

  public final Paint linePaint;

  public final Paint circlePaint;

  public float verticalX = 0.5F;

  public float baseY = 0.58F;

  public DiameterGuideOverlayView(Context context, AttributeSet attrs)  {
    super(context, attrs);

    Paint paint = new Paint(1);
    paint.setColor(context.getColor(R.color.white));
    paint.setStrokeWidth(4.0F);
    paint.setAlpha(230);
    this.linePaint = paint;
    Paint ringPaint = new Paint(1);
    ringPaint.setColor(context.getColor(R.color.accent));
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(3.0F);
    ringPaint.setAlpha(240);
    this.circlePaint = ringPaint;
  }

  public final float getBaseY() {
    return baseY;
  }

  /**
   * Writing the public fields directly skips both the clamp and the invalidate call.
   */
  public final void setBaseY(float value) {
    baseY = MathUtils.clamp(value, 0.0F, 1.0F);
    invalidate();
  }

  public final float getVerticalX() {
    return verticalX;
  }

  public final void setVerticalX(float value) {
    verticalX = MathUtils.clamp(value, 0.0F, 1.0F);
    invalidate();
  }

  /**
   * Example: at 1000×2000 px with the defaults, x is 500 and the vertical line runs from y=200 to
   * 1800. y is 1160 and the horizontal line runs from x=100 to 900, with an 8 px ring at (500,
   * 1160).
   */
  @Override
  public final void onDraw(Canvas canvas)  {
    super.onDraw(canvas);
    // Drawing is skipped before the first layout, while either size is still zero.
    if (getWidth() <= 0 || getHeight() <= 0) return ;
    float x = verticalX * getWidth();

    float topY = getHeight() * 0.1F;

    float bottomY = getHeight() - topY;

    canvas.drawLine(x, topY, x, bottomY, linePaint);

    float y = baseY * getHeight();

    float leftX = getWidth() * 0.1F;

    float rightX = getWidth() - leftX;

    canvas.drawLine(leftX, y, rightX, y, linePaint);

    canvas.drawCircle(x, y, 8.0F, circlePaint);
  }
}
