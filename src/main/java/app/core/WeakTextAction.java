/*
 * Runs a deferred action on a weakly held target, either an EditText or an ActionTarget, without
 * keeping it alive.
 */
package app.core;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class WeakTextAction extends BaseTask {
    /**
     * 0 for the EditText constructor, 1 for the ActionTarget one.
     */
    public final int mode;
    public final WeakReference targetRef;
    public WeakTextAction(ActionTarget action) {  mode = 1; targetRef = new WeakReference<>(action); }
    public WeakTextAction(EditText activity) { mode = 0; this.targetRef = new WeakReference<>(activity); }

    @Override
    public final void runSecondary() {
        switch (mode) {
            case 0: {
                // The referent is passed as-is, even after collection has cleared it.
                TextHelper.applyMode((EditText) this.targetRef.get(), 1);
                break;
            }
            default: {
                // A collected target is skipped silently.
                ActionTarget task = ((ActionTarget) this.targetRef.get());
                if (task != null)
                    task.run();
            }
        }
    }

    @Override
    public void runPrimary() {
        // Only mode 1 runs on the primary path; mode 0 does nothing here.
        switch (mode) {
            case 1: {
                ActionTarget task = ((ActionTarget)this.targetRef.get());
                if (task != null)
                    task.run();
            }
        }
    }
}
