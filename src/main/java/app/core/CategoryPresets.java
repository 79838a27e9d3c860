/*
 * Keeps per-project label presets for each Category in the "category_presets" SharedPreferences
 * file as JSON arrays of {label, color, enabled}, plus one template per category under
 * "template_<NAME>" that all projects share. Reads go through parseEntries and drop labels equal
 * to the localized "other" option; writes go through toJson. addEntry edits a project list and
 * then copies every project list into the templates, while resetToTemplates copies the templates
 * back. migrate clears old default templates, converts string-only arrays and seeds empty
 * projects.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvorio.cam.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;

public final class CategoryPresets {

    /**
     * These four categories are the only ones the one-time template cleanup in migrate inspects;
     * the other loops use Category.ENTRIES.
     */
    public static final List categories = Arrays.asList(new Category[]{
            Category.CADASTRAL_UNIT, Category.LIFE_FORM, Category.CONDITION, Category.NOTE
    });

    /**
     * The title is chosen by ordinal, so ordinals 0 to 4 must keep this order; any other ordinal
     * throws NoWhenBranchMatchedException.
     */
    public static String categoryTitle(Context context, Category category) {
        return switch (category.ordinal()) {
            case 0 -> context.getString(R.string.category_species);
            case 1 -> context.getString(R.string.category_cadastral_unit);
            case 2 -> context.getString(R.string.category_life_form);
            case 3 -> context.getString(R.string.category_condition);
            case 4 -> context.getString(R.string.category_note);
            default -> throw new NoWhenBranchMatchedException();
        };
    }

    public static void savePresets(Context context, String projectId, Category category, List<PresetEntry> entries) {
        context.getSharedPreferences("category_presets", 0)
                .edit()
                .putString(presetKey(projectId, category), toJson(entries))
                .apply();
    }

    /**
     * With nothing stored the result is an empty list; otherwise entries come back in saved order,
     * minus any labeled as the "other" option.
     */
    public static List loadEntries(Context context, String projectId, Category category) {
        String json = context.getSharedPreferences("category_presets", 0).getString(presetKey(projectId, category), null);
        if (json != null) {
            List visible = new ArrayList();
            for (Object entry : parseEntries(json, category)) {
                if (!isOtherOption(context, ((PresetEntry) entry).label)) {
                    visible.add(entry);
                }
            }
            return visible;
        }
        return new ArrayList();
    }

    public static ArrayList<String> enabledLabels(Context activity, String projectId, Category category) {
        ArrayList enabled = new ArrayList();
        for (Object entry : loadEntries(activity, projectId, category)) {
            if (((PresetEntry) entry).enabled) {
                enabled.add(entry);
            }
        }
        ArrayList<String> labels = new ArrayList<>(10);
        for (Object entry : enabled) {
            labels.add(((PresetEntry) entry).label);
        }
        return labels;
    }

    /**
     * The label is trimmed but compared case-sensitively, and the first enabled exact match
     * supplies the color, so " Oak " finds an enabled "Oak" but not "oak". A blank label or no
     * match gives null.
     */
    public static Integer findColor(Context context, String projectId, Category category, String label) {
        String normalized = label.trim();
        if (normalized.length() == 0) return null;
        PresetEntry match = null;
        for (Object candidate : loadEntries(context, projectId, category)) {
            PresetEntry entry = (PresetEntry) candidate;
            if (java.util.Objects.equals(entry.label, normalized) && entry.enabled) {
                match = entry;
                break;
            }
        }
        return match != null ? match.color : null;
    }

    /**
     * Insertion order follows the presets; if two enabled entries share a label, the later color
     * wins while the key keeps its first position.
     */
    public static LinkedHashMap<String, Integer> enabledColors(Context activity, String projectId, Category category) {
        ArrayList enabled = new ArrayList();
        for (Object entry : loadEntries(activity, projectId, category)) {
            if (((PresetEntry) entry).enabled) {
                enabled.add(entry);
            }
        }
        int capacity = 10;
        LinkedHashMap<String, Integer> colors = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object entry : enabled) {
            PresetEntry preset = (PresetEntry) entry;
            colors.put(preset.label, preset.color);
        }
        return colors;
    }

    /**
     * Elements are handled one by one, so an array mixing objects and bare strings parses fully.
     * Labels are trimmed and blank ones skipped; a missing color falls back to the category
     * default and a missing enabled flag to true. Any parse error yields an empty list.
     */
    public static List parseEntries(String json, Category category) {
        try {
            JSONArray arr = new JSONArray(json);
            List builder = new ArrayList();
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    String label = obj.optString("label").trim();
                    if (label.length() == 0) continue;
                    builder.add(new PresetEntry(
                            label,
                            obj.optInt("color", ColorUtils.getCategoryColor(category)),
                            obj.optBoolean("enabled", true)
                    ));
                } else {
                    // Older entries were stored as plain strings.
                    String label = arr.optString(i).trim();
                    if (label.length() == 0) continue;
                    builder.add(new PresetEntry(label, ColorUtils.getCategoryColor(category), true));
                }
            }
            return builder;
        } catch (Throwable e) {
            return new ArrayList();
        }
    }

    /**
     * JSONObject.put declares the checked JSONException, which rethrow passes on unchanged without
     * a throws clause here.
     */
    public static String toJson(List<PresetEntry> entries) {
        try {
            JSONArray arr = new JSONArray();
            for (PresetEntry entry : entries) {
                JSONObject obj = new JSONObject();
                obj.put("label", entry.label);
                obj.put("color", entry.color);
                obj.put("enabled", entry.enabled);
                arr.put(obj);
            }
            String json = arr.toString();
            return json;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * An absent template gives an empty list.
     */
    public static List loadTemplate(Context context, Category category) {
        String json = context
                .getSharedPreferences("category_presets", 0)
                .getString("template_" + category.name(), null);
        if (json == null) {
            return new ArrayList();
        }
        List visible = new ArrayList();
        for (Object entry : parseEntries(json, category)) {
            if (!isOtherOption(context, ((PresetEntry) entry).label)) {
                visible.add(entry);
            }
        }
        return visible;
    }

    /**
     * Each template receives the filtered project list, so "other" entries never reach a template,
     * and a category without stored presets gets "[]".
     */
    public static void saveAllTemplates(Context context, String projectId) {
        for (Category category : Category.ENTRIES) {
            List entries = loadEntries(context, projectId, category);
            context.getSharedPreferences("category_presets", 0)
                    .edit()
                    .putString("template_" + category.name(), toJson(entries))
                    .apply();
        }
    }

    /**
     * Example: with presets [A, B, C], adding " B " stores [B, A, C], where B is enabled and
     * carries the new color. Blank values and the "other" option are ignored.
     */
    public static void addEntry(Context context, String projectId, Category category, String value, int color) {
        String normalizedValue = value.trim();
        if (normalizedValue.length() == 0) return;
        if (isOtherOption(context, normalizedValue)) return;
        List entries = loadEntries(context, projectId, category);
        ArrayList others = new ArrayList();
        for (Object entry : entries) {
            if (!java.util.Objects.equals(((PresetEntry) entry).label, normalizedValue)) {
                others.add(entry);
            }
        }
        ArrayList updated = new ArrayList(others);
        updated.add(0, new PresetEntry(normalizedValue, color, true));
        // At most 40 entries are kept, so adding to a full list drops the last one.
        List truncated = new ArrayList(updated.subList(0, Math.min(40, updated.size())));
        savePresets(context, projectId, category, truncated);
        // Templates track the latest project edits, so projects seeded later start from this list.
        saveAllTemplates(context, projectId);
    }

    public static void addEntryWithDefaultColor(Context context, String projectId, Category category, String value) {
        addEntry(context, projectId, category, value, ColorUtils.getCategoryColor(category));
    }

    /**
     * Categories without a template end up stored as an empty array, replacing the project's
     * presets.
     */
    public static void resetToTemplates(Context context, String projectId) {
        for (Category category : Category.ENTRIES) {
            List template = loadTemplate(context, category);
            savePresets(context, projectId, category, template);
        }
    }

    /**
     * Trimming and equalsIgnoreCase make surrounding spaces and letter case irrelevant.
     */
    public static boolean isOtherOption(Context context, String value) {
        String trimmed = value.trim();
        String otherOption = context.getString(R.string.other_option);
        return trimmed.equalsIgnoreCase(otherOption);
    }

    public static String presetKey(String projectId, Category category) {
        return "project_" + projectId + "_" + category.name();
    }

    public static void migrate(AppCompatActivity activity, String projectId) {
        SharedPreferences prefs = activity.getSharedPreferences("category_presets", 0);
        // This flag is global, so the template cleanup runs once for all projects.
        if (!prefs.getBoolean("templates_migrated_v3", false)) {
            // Templates that still equal the old built-in defaults are cleared.
            Map old = Map.of(
                    Category.LIFE_FORM, Arrays.asList(new String[]{activity.getString(R.string.life_tree), activity.getString(R.string.life_shrub)}),
                    Category.CONDITION, Arrays.asList(new String[]{activity.getString(R.string.cond_healthy), activity.getString(R.string.cond_dried), activity.getString(R.string.cond_decay), activity.getString(R.string.cond_dead)}),
                    Category.NOTE, Arrays.asList(new String[]{activity.getString(R.string.note_prune), activity.getString(R.string.note_cut), activity.getString(R.string.note_fruit), activity.getString(R.string.note_multi_stem)}));
            for (Category category : (List<Category>) categories) {
                Iterable template = loadTemplate(activity, category);
                ArrayList<String> labels = new ArrayList<>(10);
                for (Object entry : template) {
                    labels.add(((PresetEntry) entry).label);
                }
                // A match needs the same labels in the same order; CADASTRAL_UNIT has no entry in
                // old, so get returns null and its template is never cleared.
                if (labels.equals(old.get(category))) {
                    ArrayList cleared = new ArrayList(10);
                    activity.getSharedPreferences("category_presets", 0)
                            .edit()
                            .putString("template_" + category.name(), toJson(cleared))
                            .apply();
                }
            }
            prefs.edit().putBoolean("templates_migrated_v3", true).apply();
        }
        List<Category> allCategories = Category.ENTRIES;
        // The scan stops at the first category holding presets for this project; only a project
        // with none in any category reaches resetToTemplates below.
        if (allCategories == null || !allCategories.isEmpty()) {
            for (Object item : allCategories) {
                Category category = (Category) item;
                if (activity.getSharedPreferences("category_presets", 0).contains(presetKey(projectId, category))) {
                    SharedPreferences prefs2 = activity.getSharedPreferences("category_presets", 0);
                    String key = "presets_migrated_v4_" + projectId;
                    // This flag is per project, so each project's arrays are converted at most
                    // once.
                    if (!prefs2.getBoolean(key, false)) {
                        boolean changed = false;
                        Iterator iterator = Category.ENTRIES.iterator();
                        while (iterator.hasNext()) {
                            Category cat = (Category) iterator.next();
                            String raw = prefs2.getString(presetKey(projectId, cat), null);
                            if (raw == null) continue;
                            // Old format: an array without any JSON objects, or unparsable data.
                            Boolean parsed;
                            // An array without any object element counts as old format, so "[]" or
                            // ["a","b"] is rewritten as objects; unparsable text counts too, and
                            // parseEntries turns it into an empty list that is saved.
                            try {
                                JSONArray arr = new JSONArray(raw);
                                parsed = Boolean.TRUE;
                                int len = arr.length();
                                for (int i = 0; i < len; i++) {
                                    if (arr.optJSONObject(i) != null) {
                                        parsed = Boolean.FALSE;
                                        break;
                                    }
                                }
                            } catch (Throwable e) {
                                parsed = Boolean.TRUE;
                            }
                            if (!(Boolean) parsed) continue;
                            List values = parseEntries(raw, cat);
                            savePresets(activity, projectId, cat, values);
                            changed = true;
                        }
                        if (changed) {
                            saveAllTemplates(activity, projectId);
                        }
                        prefs2.edit().putBoolean(key, true).apply();
                    }
                    // Returning here means existing project presets are never replaced by
                    // templates.
                    return;
                }
            }
        }
        resetToTemplates(activity, projectId);
    }

    /**
     * Splits only on a semicolon followed by a space, then trims parts and drops empty ones: "a;b;
     * c; " gives ["a;b", "c"], and blank input gives an empty list.
     */
    public static List<String> splitValues(String raw) {
        if (raw.isBlank()) return new ArrayList();
        Iterable parts = Arrays.asList(raw.split("; ", -1));
        ArrayList trimmedParts = new ArrayList(10);
        for (Object part : parts) {
            trimmedParts.add(((String) part).trim());
        }
        ArrayList<String> values = new ArrayList<>();
        for (Object part : trimmedParts) {
            if (((String) part).length() > 0) {
                values.add((String) part);
            }
        }
        return values;
    }

    /**
     * Enabled preset labels come first, then trimmed active values that are non-blank, not the
     * "other" option and not already presets: presets [A, B] with active [" B", "C", ""] give [A,
     * B, C]. Repeats within activeValues stay, since each is checked only against the preset
     * labels.
     */
    public static ArrayList<String> mergeActiveValues(Context activity, String projectId, Category category, Collection activeValues) {
        ArrayList enabled = new ArrayList();
        for (Object entry : loadEntries(activity, projectId, category)) {
            if (((PresetEntry) entry).enabled) {
                enabled.add(entry);
            }
        }
        ArrayList<String> basePresetLabels = new ArrayList<>(10);
        for (Object entry : enabled) {
            basePresetLabels.add(((PresetEntry) entry).label);
        }
        Iterable values = (Iterable) activeValues;
        ArrayList trimmedValues = new ArrayList(10);
        for (Object value : values) {
            trimmedValues.add(((String) value).trim());
        }
        ArrayList<String> additionalValues = new ArrayList<>();
        for (Object value : trimmedValues) {
            String trimmed = (String) value;
            if (trimmed.length() > 0 && !isOtherOption(activity, trimmed) && !basePresetLabels.contains(trimmed)) {
                additionalValues.add(trimmed);
            }
        }
        basePresetLabels.addAll(additionalValues);
        return basePresetLabels;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
