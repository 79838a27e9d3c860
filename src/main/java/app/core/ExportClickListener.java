/*
 * Serves the export screen's buttons, one listener per action index. Actions 0 and 1 tick or clear
 * every column switch. Action 2 collects the ticked columns, checks storage access, saves the
 * choice per project, disables the export button and starts the export coroutine. Any other index
 * either loads the project first or, once statusText is set, starts the export for that status and
 * project.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.zalvorio.cam.ExportActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.databinding.ActivityExportBinding;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Click handler for the export screen; the action index selects which button it serves.
public final class ExportClickListener implements View.OnClickListener {
    public final int action;
    public final ExportActivity activity;

    public ExportClickListener(ExportActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final ExportActivity exportActivity = this.activity;
        // The action index is fixed at construction, so each button gets its own instance.
        switch (this.action) {
            case 0: {
                int i = ExportActivity.defaultValue;
                exportActivity.setAllColumnsChecked(true);
                return;
            }
            case 1: {
                int i2 = ExportActivity.defaultValue;
                exportActivity.setAllColumnsChecked(false);
                return;
            }
            case 2: {
                // columnSwitches maps each column key to a callback that returns its Switch; only
                // the keys whose switch is checked are kept, in insertion order.
                LinkedHashMap linkedHashMap = exportActivity.columnSwitches;
                LinkedHashMap destination = new LinkedHashMap();
                for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    if (((Switch) ((ProjectCallback) entry.getValue()).invoke()).isChecked()) {
                        destination.put(entry.getKey(), entry.getValue());
                    }
                }
                Set set = CollectionUtils.toSet(destination.keySet());
                // Nothing is exported when no column is ticked; the user gets a long toast and the
                // method stops.
                if (set.isEmpty()) {
                    Toast.makeText(exportActivity, exportActivity.getString(R.string.export_no_columns_selected), Toast.LENGTH_LONG).show();
                    return;
                }
                // On API 30 and above the export needs all-files access; without it the system
                // settings page for this package opens and the export stops with a toast, so the
                // user must tap again after granting it.
                if ((Build.VERSION.SDK_INT >= 30 ? !Environment.isExternalStorageManager() : false)) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + exportActivity.getPackageName()));
                        exportActivity.startActivity(intent);
                    }
                    Toast.makeText(exportActivity, exportActivity.getString(R.string.storage_access_required), Toast.LENGTH_LONG).show();
                    return;
                }
                String str = exportActivity.projectId;
                if (str != null) {
                    // The chosen columns are saved under a key per project, for example
                    // export_columns_42 for projectId 42, in the export_settings preferences.
                    exportActivity.getSharedPreferences("export_settings", 0).edit().putStringSet("export_columns_".concat(str), set).apply();
                    ActivityExportBinding activityExportBinding = exportActivity.binding;
                    if (activityExportBinding != null) {
                        // Disabling the button before launching keeps a second tap from starting
                        // another export while this one runs.
                        activityExportBinding.exportButton.setEnabled(false);
                        CoroutineUtils.launch(AppUtils.getLifecycleScope(exportActivity), null, new ExportCoroutine(exportActivity, set, null), 3);
                        return;
                    } else {
                        // A missing binding or projectId means onClick ran before the activity set
                        // them, and it fails with an uninitialized-property exception.
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("projectId");
                throw null;
            }
            default: {
                // With no status text yet, the project is loaded first instead of exporting.
                if (StringUtils.isNullOrEmpty(exportActivity.statusText)) {
                    CoroutineUtils.launch(AppUtils.getLifecycleScope(exportActivity), null, new ExportProjectLoader(exportActivity, null), 3);
                    return;
                }
                String statusText = exportActivity.statusText;
                String str2 = exportActivity.projectId;
                if (str2 != null) {
                    CoroutineUtils.startProjectExport(exportActivity, statusText, str2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("projectId");
                    throw null;
                }
            }
        }
    }
}
