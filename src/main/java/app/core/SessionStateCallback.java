/*
 * Base callback for synchronized capture session state changes. Subclasses must implement
 * onConfigured, onConfigureFailed, onReady and onClosed. The other four hooks do nothing by
 * default and are overridden only where needed.
 */
package app.core;

import android.view.Surface;

import androidx.camera.camera2.internal.SynchronizedCaptureSession;

public abstract class SessionStateCallback {
    public void onSessionFinished(SynchronizedCaptureSession session) {
    }

    public void onIdle(SynchronizedCaptureSession session) {
    }

    public abstract void onConfigureFailed(SynchronizedCaptureSession session);

    public abstract void onConfigured(SynchronizedCaptureSession session);

    public abstract void onReady(SynchronizedCaptureSession session);

    public abstract void onClosed(SynchronizedCaptureSession session);

    public void onActive(SynchronizedCaptureSession session) {
    }

    public void onSurfacePrepared(SynchronizedCaptureSession session, Surface surface) {
    }
}
