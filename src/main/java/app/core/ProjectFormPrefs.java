package app.core;

import android.content.Context;

import com.zalvorio.cam.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
        if (json == null || json.isBlank()) return values;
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

    /** The built-in fields of the tree form, with their default names. */
    public static final String[] FIELD_KEYS = {"species", "cadastral_unit", "life_form", "diameter_13", "diameter_01", "age", "condition", "note"};
    private static final int[] FIELD_LABELS = {R.string.category_species, R.string.category_cadastral_unit, R.string.category_life_form,
            R.string.field_label_diameter_13, R.string.field_label_diameter_01, R.string.field_label_age, R.string.category_condition, R.string.category_note};

    /** A custom field of the project's form. */
    public static final class FormField {
        public final String key;
        public final String label;
        public final boolean enabled;
        public final boolean required;

        public FormField(String key, String label, boolean enabled, boolean required) {
            this.key = key;
            this.label = label;
            this.enabled = enabled;
            this.required = required;
        }
    }

    /** Gives a project without stored form settings its default form: every built-in field shown, none required. */
    public static void ensureLoaded(Context context, String projectId) {
        if (context.getSharedPreferences("project_form", 0).contains("form_" + projectId)) return;
        try {
            JSONObject fields = new JSONObject();
            for (int i = 0; i < FIELD_KEYS.length; i++) {
                fields.put(FIELD_KEYS[i], new JSONObject().put("label", context.getString(FIELD_LABELS[i])).put("enabled", true).put("required", false));
            }
            save(context, projectId, new JSONObject().put("fields", fields).put("custom", new JSONArray()).put("settings", new JSONObject()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject field(Context context, String projectId, String key) {
        JSONObject fields = load(context, projectId).optJSONObject("fields");
        JSONObject field = fields != null ? fields.optJSONObject(key) : null;
        return field != null ? field : new JSONObject();
    }

    public static boolean isVisible(Context context, String projectId, String key) {
        return field(context, projectId, key).optBoolean("enabled", true);
    }

    public static boolean isRequired(Context context, String projectId, String key) {
        return field(context, projectId, key).optBoolean("required", false);
    }

    /** The field's name on the form; the built-in name when none is stored. */
    public static String getValue(Context context, String projectId, String key) {
        String label = field(context, projectId, key).optString("label", "");
        if (!label.isBlank()) return label;
        for (int i = 0; i < FIELD_KEYS.length; i++) {
            if (FIELD_KEYS[i].equals(key)) return context.getString(FIELD_LABELS[i]);
        }
        return key;
    }

    /** Form-wide switches such as "photo_required" and "diameter_measure_button_enabled". */
    public static JSONObject settings(Context context, String projectId) {
        JSONObject settings = load(context, projectId).optJSONObject("settings");
        return settings != null ? settings : new JSONObject();
    }

    public static List<FormField> getFields(Context context, String projectId) {
        ArrayList<FormField> fields = new ArrayList<>();
        JSONArray custom = load(context, projectId).optJSONArray("custom");
        for (int i = 0; custom != null && i < custom.length(); i++) {
            JSONObject entry = custom.optJSONObject(i);
            if (entry == null) continue;
            fields.add(new FormField(entry.optString("id"), entry.optString("label"), entry.optBoolean("enabled", true), entry.optBoolean("required", false)));
        }
        return fields;
    }

    public static Map<String, String> parseCustomValues(String json) {
        return parseExtraFields(json);
    }
}
