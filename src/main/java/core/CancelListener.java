package core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/** Runs the given action, if any, when a dialog is cancelled (back or a touch outside). */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final Function0 action;

    public CancelListener(Function0 action) {
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (action != null) action.invoke();
    }
}
