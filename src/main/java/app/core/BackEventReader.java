/*
 * Wraps the platform BackEvent so callers can build one from touch coordinates, progress and swipe
 * edge, and read each of those four values back. The shared INSTANCE keeps no state.
 */
package app.core;

import android.window.BackEvent;

public final class BackEventReader {
    public static final BackEventReader INSTANCE = new BackEventReader();

    public final BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float getProgress(BackEvent backEvent) {
        // Each getter rejects a null event before it delegates, so a null fails here and not
        // inside the platform call.
        Intrinsics.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int getSwipeEdge(BackEvent backEvent) {
        Intrinsics.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float getTouchX(BackEvent backEvent) {
        Intrinsics.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float getTouchY(BackEvent backEvent) {
        Intrinsics.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
