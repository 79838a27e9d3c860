/*
 * Packages one camera state notification as a Runnable: run hands the stored device to the
 * holder's callback, which must be a CameraDevice.StateCallback, as a closed, disconnected or
 * opened event chosen by stateKind.
 */
package app.core;

import android.hardware.camera2.CameraDevice;

public final class CameraStateCallbackTask implements Runnable {
    public final int stateKind;
    public final CameraDevice device;
    public final CameraStateHolder holder;

    public CameraStateCallbackTask(CameraStateHolder cameraStateHolder, CameraDevice cameraDevice, int i) {
        this.stateKind = i;
        this.holder = cameraStateHolder;
        this.device = cameraDevice;
    }

    @Override
    public final void run() {
        CameraDevice cameraDevice = this.device;
        CameraStateHolder cameraStateHolder = this.holder;
        // Kind 0 reports closed and kind 1 disconnected; any other value, not only one specific
        // number, reports opened.
        switch (this.stateKind) {
            case 0:
                ((CameraDevice.StateCallback) cameraStateHolder.callback).onClosed(cameraDevice);
                return;
            case 1:
                ((CameraDevice.StateCallback) cameraStateHolder.callback).onDisconnected(cameraDevice);
                return;
            default:
                ((CameraDevice.StateCallback) cameraStateHolder.callback).onOpened(cameraDevice);
                return;
        }
    }
}
