/*
 * Forwards a dialog cancel event to the owning DialogFragment's onCancel, passing the fragment's
 * own current dialog rather than the dialog that fired the event.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogFragment fragment;

    public DialogCancelListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogFragment fragment = this.fragment;
        // The fragment may no longer hold a dialog, so a null dialog skips the forward.
        Dialog fragmentDialog = fragment.getDialog();
        if (fragmentDialog != null) {
            fragment.onCancel(fragmentDialog);
        }
    }
}
