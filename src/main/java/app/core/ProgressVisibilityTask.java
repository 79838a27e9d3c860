/*
 * Runs one of two visibility changes on a progress indicator, chosen by kind at construction, so
 * one class can be posted as either the show step or the hide step. Kind 0 makes the view visible;
 * any other kind animates the current drawable out and then may hide the view.
 */
package app.core;

import android.view.View;
import android.os.SystemClock;

public final class ProgressVisibilityTask implements Runnable {
    public final int kind;
    public final ProgressIndicatorView owner;

    public ProgressVisibilityTask(ProgressIndicatorView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProgressIndicatorView progressBar = this.owner;
                if (progressBar.minHideDelay > 0) {
                    SystemClock.uptimeMillis();
                }
                progressBar.setVisibility(View.VISIBLE);
                return;
            default:
                ProgressIndicatorView supportProgressBar = this.owner;
                AnimatedVisibilityDrawable circularDrawable = (AnimatedVisibilityDrawable) supportProgressBar.getCurrentDrawable();
                circularDrawable.setVisibleAnimated(false, false, true);
                // The view goes INVISIBLE only when neither the progress nor the indeterminate
                // drawable is present and visible.
                if ((supportProgressBar.getProgressDrawable() == null || !supportProgressBar.getProgressDrawable().isVisible()) && (supportProgressBar.getIndeterminateDrawable() == null || !supportProgressBar.getIndeterminateDrawable().isVisible())) {
                    supportProgressBar.setVisibility(View.INVISIBLE);
                }
                supportProgressBar.getClass();
        }
    }
}
