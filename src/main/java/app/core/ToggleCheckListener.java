package app.core;

import android.widget.CompoundButton;

import com.zalvorio.cam.EulaActivity;

/** Kind 2: the EULA checkbox enables the agree button while it is checked. */
public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final EulaActivity activity;
    public final int kind;

    public ToggleCheckListener(EulaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.binding.eulaAgreeBtn.setEnabled(checked);
    }
}
