/*
 * Receives a Configuration (kind 0) or an Intent (any other kind) and, in both cases, makes the
 * same call on the activity's S0 member without using the value.
 */
package app.core;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

public final class ConfigChangeListener implements LoadError {
    public final FragmentActivity activity;
    public final int kind;

    public ConfigChangeListener(FragmentActivity fragmentActivity, int i) {
        this.kind = i;
        this.activity = fragmentActivity;
    }

    @Override // app.core.LoadError
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                // The cast only enforces the value's type; the configuration itself is never read.
                this.activity.S0.j();
                return;
            default:
                Intent intent = (Intent) obj;
                this.activity.S0.j();
                return;
        }
    }
}
