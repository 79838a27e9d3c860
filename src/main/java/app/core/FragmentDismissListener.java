package app.core;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final DialogFragment fragment;

    public FragmentDismissListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards to the fragment only while its dialog is non-null. Otherwise the dismiss is
     * dropped.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            fragment.onDismiss(dialog);
        }
    }

}
