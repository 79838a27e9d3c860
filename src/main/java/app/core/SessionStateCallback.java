package app.core;

import android.view.Surface;

/**
 * Only the four abstract callbacks must be implemented; the rest are no-ops until overridden.
 */
public abstract class SessionStateCallback {
    public void onSessionFinished(CameraSession session) {
    }

    public void onIdle(CameraSession session) {
    }

    public abstract void onConfigureFailed(CameraSession session);

    public abstract void onConfigured(CameraSession session);

    public abstract void onReady(CameraSession session);

    public abstract void onClosed(CameraSession session);

    public void onActive(CameraSession session) {
    }

    public void onSurfacePrepared(CameraSession session, Surface surface) {
    }
}
