/*
 * Rebuilds one CalibrationProfile from a JSON object of the stored array; loadStoredProfiles calls
 * it for each element.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a profile as CalibrationProfiles.writeProfiles stores it; distanceMeters may be absent.
 */
public final class CalibrationProfileParser {
    private CalibrationProfileParser() {}

    /**
     * Every key except distanceMeters and deviceModel is required, and a missing one throws
     * JSONException, which makes loadStoredProfiles return an empty list; doubles are narrowed to
     * float.
     */
    public static CalibrationProfile fromJson(JSONObject o) throws JSONException {
        return new CalibrationProfile(o.getString("id"), o.getString("name"),
                o.has("distanceMeters") ? (float) o.getDouble("distanceMeters") : null,
                (float) o.getDouble("knownDistanceCm"), (float) o.getDouble("horizontalPixelDistance"),
                (float) o.getDouble("cmPerPixel"), (float) o.getDouble("pixelsPerCm"),
                o.getInt("imageWidth"), o.getInt("imageHeight"), o.optString("deviceModel"),
                o.getLong("createdAt"), o.getLong("updatedAt"));
    }
}
