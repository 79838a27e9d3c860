/*
 * Runnable that packs the arguments of one lost-buffer event and, when run, passes them on to the
 * callback held by owner. The cast in run requires that callback to be a
 * CameraCaptureSession.CaptureCallback.
 */
package app.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

public final class CaptureBufferLostTask implements Runnable {
    public final CaptureCallbackHolder owner;
    public final CameraCaptureSession session;
    public final Surface surface;
    public final CaptureRequest request;
    public final long timestamp;

    public CaptureBufferLostTask(CaptureCallbackHolder captureCallbackHolder, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long j) {
        this.owner = captureCallbackHolder;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.surface = surface;
        this.timestamp = j;
    }

    /**
     * The timestamp field is passed as the final argument of onCaptureBufferLost, which the
     * platform defines as the frame number.
     */
    @Override
    public final void run() {
        ((CameraCaptureSession.CaptureCallback) this.owner.callback).onCaptureBufferLost(this.session, this.request, this.surface, this.timestamp);
    }
}
