/*
 * Click handler for the category screen, switched on the kind given at construction. Kind 0
 * finishes the activity, and any other kind starts the field settings screen.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.zalvorio.cam.CategoryManagementActivity;
import com.zalvorio.cam.FieldSettingsActivity;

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
        // Every kind but 0 reaches here. The project id travels as the "project_id" extra so the
        // settings screen opens for the same project.
        Intent intent = new Intent(activity, FieldSettingsActivity.class);
        intent.putExtra("project_id", activity.projectId);
        activity.startActivity(intent);
    }
}
