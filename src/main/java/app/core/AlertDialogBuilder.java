/*
 * Builder subclass whose public params are copied into the AppCompat builder when the dialog is
 * created.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** AppCompat's AlertDialog.Builder with the params that callers fill in directly. */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public final DialogParams params = new DialogParams();

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        // Only non-null fields are applied, so a null field leaves whatever earlier setter calls
        // put on the builder.
        if (params.message != null) setMessage(params.message);
        if (params.view != null) setView(params.view);
        if (params.onDismissListener != null) setOnDismissListener(params.onDismissListener);
        return super.create();
    }
}
