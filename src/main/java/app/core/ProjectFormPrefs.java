package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-project form settings, one JSON object per project in the "project_form" preferences under
 * "form_" plus the project id. Its "custom" array holds the custom fields ({id, label, enabled,
 * required}); a record keeps their values in extraFieldsJson, keyed by field id.
 */
public final class ProjectFormPrefs {
    private ProjectFormPrefs() {}

    public static JSONObject load(Context context, String projectId) {
        String json = context.getSharedPreferences("project_form", 0).getString("form_" + projectId, null);
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException ignored) {
                // A damaged form reads as an empty one.
            }
        }
        return new JSONObject();
    }

    public static void save(Context context, String projectId, JSONObject form) {
        context.getSharedPreferences("project_form", 0).edit().putString("form_" + projectId, form.toString()).apply();
    }

    /** A new project starts from the default form: settings stored under its id are dropped. */
    public static void resetForProject(Context context, String projectId) {
        context.getSharedPreferences("project_form", 0).edit().remove("form_" + projectId).apply();
    }

    /** Remembers the project the user works on, read back by the report screen. */
    public static void setCurrentProject(Context context, String projectId) {
        context.getSharedPreferences("selected_project", 0).edit().putString("project_id", projectId).apply();
    }

    /** The custom field values of a record; blank or damaged JSON gives an empty map. */
    public static Map<String, String> parseExtraFields(String json) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        if (json == null || StringUtils.isBlank(json)) return values;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.optString(key, ""));
            }
        } catch (JSONException ignored) {
            // A damaged value set reads as empty.
        }
        return values;
    }
}
