/*
 * One listener class serves two buttons, told apart by the kind fixed at construction.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvorio.cam.ActivationActivity;

/**
 * The activation screen's buttons. Kind 0 copies the hardware id to the clipboard; kind 1 sends
 * the typed key to the licence server.
 */
public final class ClickListener implements View.OnClickListener {
    public final ActivationActivity activity;
    public final int kind;

    public ClickListener(ActivationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 0 takes the activation path below.
        if (kind == 0) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled hardware_id, and the toast shows the same id.
            clipboard.setPrimaryClip(ClipData.newPlainText("hardware_id", activity.deviceId));
            Toast.makeText(activity, activity.deviceId, Toast.LENGTH_SHORT).show();
            return;
        }
        String key = activity.binding.licenseInput.getText().toString();
        // The loading state is switched on before the launch, and the key is passed as typed,
        // untrimmed.
        activity.setLoading(true);
        LicenseActivationLauncher.launch(activity, key);
    }
}
