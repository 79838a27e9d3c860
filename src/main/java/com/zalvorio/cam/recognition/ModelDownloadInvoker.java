/*
 * Adapts a two-argument progress callback that receives downloaded and total counts as Long
 * values. It forwards them, together with the captured context, progress state, completion
 * callback and model size, to one of two static handlers chosen by mode.
 */
package com.zalvorio.cam.recognition;

import app.core.CoroutineAction;
import app.core.ProgressState;
import app.core.UnaryFunction;

import android.content.Context;

public final class ModelDownloadInvoker implements CoroutineAction {

    /**
     * A value of 0 routes to c; every other value routes to d.
     */
    public final int mode;
    public final Context context;
    public final ProgressState onProgress;
    public final UnaryFunction onComplete;
    public final long modelSize;

    public ModelDownloadInvoker( Context context,  ProgressState onProgress,  UnaryFunction onComplete,  long modelSize, int mode) {
        this.mode = mode; this.context = context; this.onProgress = onProgress; this.onComplete = onComplete; this.modelSize = modelSize;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments must be Long; any other type fails with ClassCastException.
        long downloaded = ((Long) obj).longValue();
        long total = ((Long) obj2).longValue();
        int mode = this.mode;
        UnaryFunction onComplete = this.onComplete;
        ProgressState progressState = this.onProgress;
        switch (mode) {
            case 0:
                return RecognitionModelHelper$downloadAll$2.c(this.context, progressState, onComplete,   this.modelSize, downloaded, total);
            default:
                return RecognitionModelHelper$downloadAll$2.d(this.context, progressState, onComplete,   this.modelSize, downloaded, total);
        }
    }
}
