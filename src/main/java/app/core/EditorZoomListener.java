/*
 * Applies pinch gestures to the calibration editor's image matrix and then redraws, so the photo
 * scales around the fingers.
 */
package app.core;

import android.view.ScaleGestureDetector;

import com.zalvorio.cam.CalibrationEditorView;

/** Pinch zoom of the calibration editor's photo. */
public final class EditorZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CalibrationEditorView target;

    public EditorZoomListener(CalibrationEditorView target) {
        this.target = target;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "det");
        CalibrationEditorView calibrationEditorView = this.target;
        // Each gesture step is clamped to between 0.75 and 1.5: a step of 2.0 scales by 1.5, and
        // both axes use the same factor around the focus point.
        calibrationEditorView.imageMatrix.postScale(MathUtils.clamp(detector.getScaleFactor(), 0.75f, 1.5f), MathUtils.clamp(detector.getScaleFactor(), 0.75f, 1.5f), detector.getFocusX(), detector.getFocusY());
        calibrationEditorView.invalidate();
        return true;
    }
}
