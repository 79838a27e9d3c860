/*
 * Pinch-zoom listener that scales the current camera zoom ratio by each gesture step. The switch
 * has only a default branch, so mode does not change the behaviour. target must be a
 * CameraActivity, and the camera comes from its session holder on every scale event.
 */
package app.core;

import android.view.KeyEvent;
import android.view.ScaleGestureDetector;

import androidx.camera.core.Camera;
import androidx.camera.core.ZoomState;

import com.zalvorio.cam.CameraActivity;

public final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public PinchZoomListener(KeyEvent.Callback target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        switch (mode) {
            default: {
                Intrinsics.checkNotNullParameter(detector, "detector");
                Camera cameraSession = ((CameraActivity) this.target).getSessionHolder();
                if (cameraSession != null) {
                    ZoomState zoomState = cameraSession.getCameraInfo().getZoomState().getValue();
                    if (zoomState != null) {
                        // New ratio = current ratio times the step's scale factor, for example 2.0
                        // × 1.25 = 2.5, passed to MathUtils.clamp with the state's min and max
                        // ratios as bounds.
                        cameraSession.getCameraControl().setZoomRatio(MathUtils.clamp(zoomState.getZoomRatio() * detector.getScaleFactor(), zoomState.getMinZoomRatio(), zoomState.getMaxZoomRatio()));
                        return true;
                    }
                }
                // Returning false when there is no camera or zoom state yet tells
                // ScaleGestureDetector that the event was not consumed, so its scale factor keeps
                // accumulating from the last consumed event.
                return false;
            }
        }
    }
}
