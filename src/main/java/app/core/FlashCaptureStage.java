/*
 * A flash step of a camera capture pipeline. On each capture result it checks, for its mode,
 * whether flash is required. If so, it marks itself triggered and returns a future mapped from a
 * HomeCallback-resolved future; otherwise it returns an immediate FALSE. cancel reverses the flash
 * only when this stage triggered it.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;

public final class FlashCaptureStage implements CaptureResultListener {

    public final CameraController cameraControl;
    public final int mode;

    public final CaptureState state;
    /**
     * Set only in onCaptureResult and read by cancel, so cancel never turns off a flash that
     * another part enabled.
     */
    public boolean triggered = false;

    public FlashCaptureStage(CameraController cameraControl, int triggerCondition, CaptureState state) {
        this.cameraControl = cameraControl;
        this.mode = triggerCondition;
        this.state = state;
    }

    @Override // app.core.CaptureResultListener
    public final ListenableFuture onCaptureResult(TotalCaptureResult cr) {
        // The decision combines the mode fixed at construction with the fields of this capture
        // result.
        if (CaptureChecks.isFlashRequired(this.mode, cr)) {
            CoroutineRunner.log(3, "Camera2CapturePipeline");
            this.triggered = true;
            DelegatingFuture future = DelegatingFuture.from(MathUtils.fromResolver(new HomeCallback(this, 4)));
            ResultMapper mapper = new ResultMapper(1);
            DirectExecutor executor = CoroutineRunner.directExecutor();
            return MathUtils.transform(future, new CallableAdapter(mapper, 7), executor);
        }
        // No flash is needed, so the stage resolves at once without touching the camera.
        return MathUtils.immediateFuture(Boolean.FALSE);
    }

    @Override // app.core.CaptureResultListener
    public final boolean isFinished() {
        // Depends only on the mode given at construction, so the answer never changes over the
        // object's life.
        return this.mode == 0;
    }

    // Undoes the flash change only if this stage turned it on.
    @Override // app.core.CaptureResultListener
    public final void cancel() {
        if (this.triggered) {
            CoroutineRunner.log(3, "Camera2CapturePipeline");
            // Turns the flash control off before clearing the shared state, so state.flashActive
            // only reads false once the control has been told.
            this.cameraControl.flashControl.setEnabled(false, true);
            this.state.flashActive = false;
        }
    }
}
