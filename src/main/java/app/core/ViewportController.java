/*
 * Contract for a viewport: building requests from base volumes and an input size, zooming, bounds,
 * mode, orientation and a callback; EMPTY_IMPL is a shared instance available to every caller.
 */
package app.core;

import android.graphics.Rect;

import java.util.ArrayList;

public interface ViewportController {
    EmptyViewportController EMPTY_IMPL = new EmptyViewportController();

    ListenableFuture buildRequest(ArrayList baseVolumes, int inputWidth, int inputHeight);

    ListenableFuture zoomTo(float f);

    default ListenableFuture createFallback(int width, int height) {
        // Ignores both sizes and returns an already completed future holding a new
        // FallbackRequest.
        return MathUtils.immediateFuture(new FallbackRequest());
    }

    Rect getBounds();

    ViewportMode getMode();

    void reset();

    void setCallback(ViewportCallback viewportCallback);

    void setMode(ViewportMode viewportMode);

    void setOrientation(int orientation);

    /**
     * Does nothing by default, so implementations need not override it.
     */
    default void attachListener(ViewportListener listener) {
    }
}
