/*
 * Captures the arguments of a capture-sequence completion so the call can run later as a Runnable.
 * run forwards them to the wrapper's callback through onCaptureSequenceCompleted. That callback
 * must be a CameraCaptureSession.CaptureCallback, or the cast throws ClassCastException.
 */
package app.core;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureSequenceRunnable implements Runnable {
    public final CaptureCallbackWrapper wrapper;
    public final CameraCaptureSession session;
    public final int sequenceId;
    public final long frameNumber;

    public CaptureSequenceRunnable(CaptureCallbackWrapper wrapper, CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {
        this.wrapper = wrapper;
        this.session = cameraCaptureSession;
        this.sequenceId = sequenceId;
        this.frameNumber = frameNumber;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((CameraCaptureSession.CaptureCallback) this.wrapper.callback).onCaptureSequenceCompleted(this.session, this.sequenceId, this.frameNumber);
    }
}
