package app.core;

import android.view.KeyEvent;
import android.view.ScaleGestureDetector;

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
                NullChecks.checkNotNullParameter(detector, "detector");
                CameraSession cameraSession = ((CameraActivity) this.target).cameraSession;
                if (cameraSession != null) {
                    ZoomController zoomController = cameraSession.controller;
                    ZoomInfo zoomState = (ZoomInfo) zoomController.zoomStateHolder.stateSource.get().value();
                    if (zoomState != null) {
                        // The new zoom is the current zoom times the factor, kept within the
                        // camera's range. For example, zoom 2.0, factor 1.2 and max 2.2 give 2.2.
                        zoomController.zoomSetter.setZoom(RangeUtil.clamp(zoomState.zoom() * detector.getScaleFactor(), zoomState.minZoom(), zoomState.maxZoom()));
                        return true;
                    }
                }
                // Returning false makes ScaleGestureDetector keep accumulating the factor until a
                // zoom state exists.
                return false;
            }
        }
    }
}
