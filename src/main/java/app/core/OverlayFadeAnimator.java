/*
 * Draws two map button bitmaps over an osmdroid MapView with one shared alpha and restarts their
 * fade on demand. The constructor builds a linear 0-to-1 ValueAnimator lasting 500 ms that reports
 * to a FadeListener, plus a FadeTask runnable. startFade makes the buttons fully visible, stamps
 * lastFrameTime, requests a redraw and starts a background thread running FadeTask if none is
 * alive. draw reads alpha and the left and right flags on each frame. startFade does nothing
 * unless cancelled is false and phase is 3.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import org.osmdroid.views.MapView;

public final class OverlayFadeAnimator {
    public float alpha;
    public boolean cancelled;
    public TileCache helper;
    public long lastFrameTime;
    public boolean leftVisible;
    public final MapView mapView;
    public final ValueAnimator animator;
    public final MapButtonOverlay overlayPainter;
    public boolean rightVisible;
    public boolean toggled;
    public Thread thread;
    public final FadeTask updater;
    public final Object lock = new Object();
    /**
     * Starts at 2, so startFade is a no-op until phase is set to 3.
     */
    public int phase = 2;

    public OverlayFadeAnimator(final MapView mapView) {
        this.mapView = mapView;
        this.overlayPainter = new MapButtonOverlay(mapView);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator = ofFloat;
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.setDuration(500L);
        ofFloat.addUpdateListener(new FadeListener(this, 1));
        this.updater = new FadeTask(this, 0);
    }

    public void draw(Canvas canvas) {
        Paint paint;
        float currentAlpha = this.alpha;
        boolean left = this.leftVisible;
        boolean right = this.rightVisible;
        MapButtonOverlay mapButtonOverlay = this.overlayPainter;
        // An alpha of exactly 0 skips drawing both buttons.
        if (currentAlpha != 0.0f) {
            // Fully opaque buttons are drawn without a paint.
            if (currentAlpha == 1.0f) {
                paint = null;
            } else {
                if (mapButtonOverlay.paint == null) {
                    mapButtonOverlay.paint = new Paint();
                }
                // Maps alpha from 0..1 to a paint alpha of 0..255 by truncation, so 0.5 becomes
                // 127.
                mapButtonOverlay.paint.setAlpha((int) (currentAlpha * 255.0f));
                paint = mapButtonOverlay.paint;
            }
            // drawBitmap takes left then top. getOffset's first flag picks the left (true) or
            // right (false) button, and its second flag picks the x (true) or y (false)
            // coordinate.
            canvas.drawBitmap(mapButtonOverlay.getBitmap2(true, left), mapButtonOverlay.getOffset(true, true), mapButtonOverlay.getOffset(true, false), paint);
            canvas.drawBitmap(mapButtonOverlay.getBitmap2(false, right), mapButtonOverlay.getOffset(false, true), mapButtonOverlay.getOffset(false, false), paint);
        }
    }

    public void startFade() {
        if (this.cancelled || this.phase != 3) {
            return;
        }
        float f = this.alpha;
        // toggled turns true only when the buttons were fully hidden at the call. A later call
        // while toggled resets it to false.
        if (!this.toggled) {
            this.toggled = f == 0.0f;
        } else {
            this.toggled = false;
        }
        // Stops any running fade before alpha is forced back to fully opaque.
        this.animator.cancel();
        this.alpha = 1.0f;
        this.lastFrameTime = System.currentTimeMillis();
        if (!this.cancelled) {
            // postInvalidate is used because it may be called off the UI thread.
            this.mapView.postInvalidate();
        }
        // Start the background thread unless one is already running.
        Thread thread = this.thread;
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            synchronized (this.lock) {
                Thread thread2 = this.thread;
                // Checked again under the lock so two concurrent callers cannot both start a
                // thread. The unlocked check above skips locking while a thread is alive.
                if (thread2 == null || thread2.getState() == Thread.State.TERMINATED) {
                    Thread thread3 = new Thread(this.updater);
                    this.thread = thread3;
                    thread3.setName(OverlayFadeAnimator.class.getName().concat("#active"));
                    this.thread.start();
                }
            }
        }
    }
}
