/*
 * Click handler for a project-list button, switched on the kind given at construction. Kind 1
 * starts the export screen from the held activity, and every other kind does nothing.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.zalvorio.cam.ExportActivity;
import com.zalvorio.cam.MainActivity;

/** Buttons of the project list by kind; kind 1 opens the export screen. */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            activity.startActivity(new Intent(activity, ExportActivity.class));
        }
    }
}
