package app.core;

import android.app.Dialog;
import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final androidx.fragment.app.g fragment;

    public FragmentDismissListener(androidx.fragment.app.g fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards to the fragment only while its I0 dialog is non-null. Otherwise the dismiss is
     * dropped.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Dialog dialog = fragment.I0;
        if (dialog != null) {
            fragment.onDismiss(dialog);
        }
    }

}
