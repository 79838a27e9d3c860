/*
 * Asks the user for a field label in an alert dialog and stores it through ProjectFormPrefs under
 * the given project. The onAdded callback runs only after a label is actually stored.
 */
package com.zalvorio.cam;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.core.ProjectFormPrefs;

/** The dialog that adds a custom field to a project's form. */
public final class ProjectFormPrefsHelper {
    private ProjectFormPrefsHelper() {}

    public static void showAddCustomFieldDialog(Context context, String projectId, Runnable onAdded) {
        EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.field_edit_label_title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String label = input.getText().toString().trim();
                    // A blank or all-space label shows a toast and stores nothing. The dialog
                    // still closes, because builder buttons dismiss it, and onAdded is not run.
                    if (label.isEmpty()) {
                        Toast.makeText(context, R.string.field_label_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ProjectFormPrefs.addCustomField(context, projectId, label);
                    onAdded.run();
                })
                .show();
    }
}
