/*
 * One-method yes-or-no test applied to a camera2 total capture result.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureResultPredicate {
    boolean test(TotalCaptureResult result);
}
