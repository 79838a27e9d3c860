/*
 * Checks each capture result and, when autofocus is in AUTO or MACRO mode and still INACTIVE,
 * sends a single request that starts an autofocus scan through the camera's focus control. It
 * records that it sent the trigger so that cancel undoes it only in that case. Every path returns
 * the same future, already completed with TRUE, so the pipeline never waits on this stage.
 * isFinished reports true unconditionally, so one result is enough.
 */
package app.core;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.Collections;

public final class AfLockCaptureStage implements CaptureResultListener {
    /**
     * Set only once the trigger path is reached; cancel reads it to decide whether an autofocus
     * trigger must be withdrawn.
     */
    public boolean afLockTriggered = false;
    public final Config camera;

    public AfLockCaptureStage(Config camera) {
        this.camera = camera;
    }

    @Override
    public final PendingFuture onCaptureResult(TotalCaptureResult totalCaptureResult) {
        FailedFuture completedFuture = RangeUtil.completedFuture(Boolean.TRUE);
        if (totalCaptureResult == null) {
            return completedFuture;
        }
        Integer num = totalCaptureResult.get(CaptureResult.CONTROL_AF_MODE);
        if (num == null) {
            return completedFuture;
        }
        int intValue = num.intValue();
        // In camera2, AF mode 1 is AUTO and 2 is MACRO; continuous or off modes return without
        // triggering.
        if (intValue != 1 && intValue != 2) {
            return completedFuture;
        }
        Logger2.log(3, "Camera2CapturePipeline");
        Integer num2 = totalCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
        // An AF state of 0 (INACTIVE) means no scan is running yet; any other or missing state
        // leaves focus alone.
        if (num2 == null || num2.intValue() != 0) {
            return completedFuture;
        }
        Logger2.log(3, "Camera2CapturePipeline");
        this.afLockTriggered = true;
        FocusControl cameraControl = this.camera.control;
        // A disabled control skips sending the request, but the flag is already set, so cancel
        // still calls cancelAfTrigger.
        if (cameraControl.enabled) {
            CaptureChecks captureChecks = new CaptureChecks();
            captureChecks.templateType = cameraControl.templateType;
            captureChecks.enabled = true;
            MutableOptions create = MutableOptions.create();
            // A CONTROL_AF_TRIGGER value of 1 is START in camera2.
            create.insertOption(Camera2Option.optionKey(CaptureRequest.CONTROL_AF_TRIGGER), Integer.valueOf(1));
            captureChecks.addOptions(new Camera2Option(OptionsConverter.toImmutable(create), 17));
            captureChecks.addCallback(new ActionCallback(1));
            cameraControl.session.setCaptureRequests(Collections.singletonList(captureChecks.build()));
        }
        return completedFuture;
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void cancel() {
        if (this.afLockTriggered) {
            Logger2.log(3, "Camera2CapturePipeline");
            this.camera.control.cancelAfTrigger(true, false);
        }
    }
}
