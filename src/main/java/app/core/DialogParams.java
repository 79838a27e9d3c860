package app.core;

import android.content.DialogInterface;
import android.view.View;

/**
 * The dialog fields that callers set directly on a builder's params; the builder hands them to the
 * dialog when it is created.
 */
public final class DialogParams {
    public CharSequence message;
    public View view;
    public DialogInterface.OnDismissListener onDismissListener;
}
