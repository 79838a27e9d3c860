/*
 * Provides a null-tolerant equality check and rebuilds a ReportData draft from its JSON form. The
 * reader first collects the parcels and the parcel assignments into fresh collections. It then
 * passes them with every scalar field into the ReportData constructor, and keys that are absent
 * get defaults.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/** Equality check, and the report draft read back from the JSON that ReportData.toJson writes. */
public final class CoreHelpers {
    private CoreHelpers() {}

    /**
     * Two nulls are equal, and a null is never equal to a non-null. Otherwise the first object's
     * equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Only projectId is required, since getString throws JSONException when it is missing. Missing
     * strings read as empty and missing flags as true. Enums default to GREEN, ONE_PER_PAGE and
     * BLACK, and an unknown enum name makes valueOf throw IllegalArgumentException.
     */
    public static ReportData parseDraft(JSONObject json) throws JSONException {
        ArrayList<ParcelItem> parcels = new ArrayList<>();
        JSONArray parcelArray = json.optJSONArray("parcels");
        // A missing parcels array leaves the list empty. Any field missing from a parcel entry
        // reads as an empty string.
        for (int i = 0; parcelArray != null && i < parcelArray.length(); i++) {
            JSONObject p = parcelArray.getJSONObject(i);
            parcels.add(new ParcelItem(p.optString("id"), p.optString("cadastralCode"), p.optString("address"), p.optString("area"), p.optString("owner"), p.optString("note")));
        }
        LinkedHashMap<String, String> assignments = new LinkedHashMap<>();
        // A missing object gives an empty map. The LinkedHashMap keeps the keys in the order the
        // JSON object iterates them.
        JSONObject assigned = json.optJSONObject("recordParcelAssignments");
        if (assigned != null) {
            for (Iterator<String> keys = assigned.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assignments.put(key, assigned.getString(key));
            }
        }
        return new ReportData(json.getString("projectId"), optId(json, "templateId"), json.optString("reportDate"),
                json.optString("reportNumber"), json.optString("reportTitle"), json.optString("address"), parcels,
                json.optString("requester"), json.optString("arboristName"), json.optString("phone"), json.optString("email"),
                json.optString("explanationText"), json.optString("finalConclusionText"), optId(json, "signatureId"),
                json.optBoolean("borderEnabled", true), BorderColor.valueOf(json.optString("borderColor", "GREEN")),
                json.optInt("customBorderColorArgb", -16744448), json.optBoolean("pageNumberingEnabled", true),
                json.optBoolean("includePhotos", true), json.optBoolean("includeExtraPhotos", true),
                PhotoLayout.valueOf(json.optString("photoLayout", "ONE_PER_PAGE")),
                json.optBoolean("includeDiameter01Column", true), json.optBoolean("includeDiameter13Column", true),
                json.optBoolean("includeSignature", true), InkColor.valueOf(json.optString("signatureInkColor", "BLACK")),
                json.optString("dendrologistFullName"), json.optString("dendrologistPhone"), json.optString("dendrologistEmail"),
                json.optString("expertFullName"), json.optString("expertPhone"), json.optString("expertEmail"),
                optId(json, "dendrologistSignatureId"), optId(json, "expertSignatureId"), assignments);
    }

    /** An id written as JSON null reads back as null. */
    private static String optId(JSONObject json, String key) {
        // isNull is also true for an absent key, so a missing id reads as null rather than the
        // empty string that optString would give.
        return json.isNull(key) ? null : json.optString(key);
    }
}
