package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The export columns of a project: the built-in report fields, then one "custom:" column for each
 * custom field of the project's form, switched on as the field is enabled.
 */
public final class ColumnStore {
    private ColumnStore() {}

    public static ArrayList<ColumnSpec> loadColumns(Context context, String projectId) {
        ArrayList<ColumnSpec> columns = new ArrayList<>(ReportFields.fields);
        JSONArray custom = ProjectFormPrefs.load(context, projectId).optJSONArray("custom");
        if (custom != null) {
            for (int i = 0; i < custom.length(); i++) {
                JSONObject field = custom.optJSONObject(i);
                if (field == null || field.optString("id").isEmpty()) continue;
                String label = field.optString("label", field.optString("id"));
                columns.add(new ColumnSpec("custom:" + field.optString("id"), label, field.optBoolean("enabled", true)));
            }
        }
        return columns;
    }
}
