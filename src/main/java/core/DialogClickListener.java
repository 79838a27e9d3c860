package core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/** A dialog button that runs the given action, if any. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Function0 action;
    public final int kind;

    public DialogClickListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) action.invoke();
    }
}
