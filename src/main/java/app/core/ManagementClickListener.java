package app.core;

import android.content.Intent;
import android.view.View;

import com.zalvorio.cam.CategoryManagementActivity;

/** The category menu's buttons by kind: 0 closes the screen, 1 opens the field settings. */
public final class ManagementClickListener implements View.OnClickListener {
    public final CategoryManagementActivity activity;
    public final int kind;

    public ManagementClickListener(CategoryManagementActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        // Named by class name: the field settings screen is not yet in the build.
        Intent intent = new Intent().setClassName(activity, "com.zalvorio.cam.FieldSettingsActivity");
        intent.putExtra("project_id", activity.projectId);
        activity.startActivity(intent);
    }
}
