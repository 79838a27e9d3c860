package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalvorio.cam.EulaActivity;
import com.zalvorio.cam.PermissionsSetupActivity;

/**
 * The EULA screen's buttons. Kind 0 closes the read-only view, kind 1 records the acceptance of
 * this EULA version and goes on to the permissions setup, kind 2 declines and leaves the app.
 */
public final class EulaClickListener implements View.OnClickListener {
    public final EulaActivity activity;
    public final int kind;

    public EulaClickListener(EulaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.getSharedPreferences("legal_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("eula_accepted", true)
                        .putString("eula_version", "1.6.5")
                        .apply();
                activity.startActivity(new Intent(activity, PermissionsSetupActivity.class));
                activity.finish();
                break;
            default:
                activity.finishAffinity();
                break;
        }
    }
}
