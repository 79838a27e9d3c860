package app.core;

import android.hardware.camera2.TotalCaptureResult;

/** Listener waiting for capture result. */
public interface CaptureResultListener {

    boolean isFinished();

    /** Called with a received {@link TotalCaptureResult}. */
    ListenableFuture onCaptureResult(TotalCaptureResult captureResult);

    void cancel();
}
