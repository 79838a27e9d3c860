package app.core;

import android.hardware.camera2.TotalCaptureResult;

import com.google.common.util.concurrent.ListenableFuture;

/** Listener waiting for capture result. */
public interface CaptureResultListener {

    boolean isFinished();

    /** Called with a received {@link TotalCaptureResult}. */
    ListenableFuture onCaptureResult(TotalCaptureResult captureResult);

    void cancel();
}
