/*
 * Keeps each project's recent custom values per chip group in the "custom_presets" preferences, as
 * a JSON array of strings under the key "project_<id>_<group name>". load reads that array back,
 * trimming each entry and dropping blank ones. saveRecentValue puts a value at the front of the
 * loaded list and hands at most 30 entries to savePresets, which writes the whole array back.
 */
package app;

import android.content.Context;

import app.core.CategoryPresets;
import app.core.ChipGroupKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/** Recent custom values of a project's condition and note, offered as suggestion chips. */
public final class ChipPresets {
    public static List<String> load(Context context, String str, ChipGroupKind chipGroupKind) {
        String string = context.getSharedPreferences("custom_presets", 0).getString("project_" + str + "_" + chipGroupKind.name(), null);
        // A key that was never written gives an empty, mutable list.
        if (string == null) {
            return new ArrayList<>();
        }
        try {
            JSONArray json = new JSONArray(string);
            List<String> newArrayBuilder = new ArrayList<>();
            int length = json.length();
            for (int i = 0; i < length; i++) {
                String trim = json.optString(i).trim();
                if (trim.length() > 0) {
                    newArrayBuilder.add(trim);
                }
            }
            return newArrayBuilder;
        } catch (Throwable th) {
            return new ArrayList<>();
        }
    }

    public static void saveRecentValue(Context context, String str, ChipGroupKind chipGroupKind, String str2) {
        String obj = str2.trim();
        if (obj.length() == 0) {
            return;
        }
        // The "other" option's own label is never kept as a recent value.
        if (CategoryPresets.isOtherOption(context, obj)) {
            return;
        }
        ArrayList<String> copyToMutableList = new ArrayList<>(load(context, str, chipGroupKind));
        // Removing before inserting keeps values unique: with [a, b, c], saving b gives [b, a, c].
        copyToMutableList.remove(obj);
        copyToMutableList.add(0, obj);
        // Only the 30 newest values are kept, so the oldest entry drops off once a 31st is added.
        savePresets(context, str, chipGroupKind, copyToMutableList.subList(0, Math.min(30, copyToMutableList.size())));
    }

    public static void savePresets(Context context, String str, ChipGroupKind chipGroupKind, List list) {
        JSONArray jSONArray = new JSONArray();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each element is cast to String, so the list must hold only strings.
            jSONArray.put((String) it.next());
        }
        context.getSharedPreferences("custom_presets", 0).edit().putString("project_" + str + "_" + chipGroupKind.name(), jSONArray.toString()).apply();
    }
}
