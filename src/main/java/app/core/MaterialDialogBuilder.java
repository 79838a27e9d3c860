/*
 * A MaterialAlertDialogBuilder that also carries a DialogParams field. Callers may fill in its
 * message, view or dismiss listener, and create copies those onto the builder before building.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Material's alert dialog builder with the params that callers fill in directly. */
public class MaterialDialogBuilder extends MaterialAlertDialogBuilder {
    public final DialogParams params = new DialogParams();

    public MaterialDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        // Only non-null params are applied, so values already set through the builder's own
        // setters are not overwritten with null.
        if (params.message != null) setMessage(params.message);
        if (params.view != null) setView(params.view);
        if (params.onDismissListener != null) setOnDismissListener(params.onDismissListener);
        return super.create();
    }
}
