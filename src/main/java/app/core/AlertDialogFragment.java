package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.internal.Preconditions;

/**
 * showsDialog is cleared only on the fallback path; when customDialog is set it is returned as is and
 * showsDialog keeps its value.
 */
public class AlertDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog customDialog;
    public AlertDialog builtDialog;

    // Falls back to an empty AlertDialog when no dialog was supplied.
    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = customDialog;
        if (dialog != null) {
            return dialog;
        }
        setShowsDialog(false);
        // The fallback dialog is built once and reused on later calls.
        if (builtDialog == null) {
            Context context = getContext();
            // Needs the fragment to be attached to a context.
            Preconditions.checkNotNull(context);
            builtDialog = new AlertDialog.Builder(context).create();
        }
        return builtDialog;
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener onCancelListener = cancelListener;
        // With no listener set, cancel is ignored.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
