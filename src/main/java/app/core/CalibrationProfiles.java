/*
 * Stores the photo measure's calibration profiles as one JSON array string under "profiles_json"
 * in private preferences, with the id of the active profile under "active_profile_id".
 * saveProfile, setActiveProfileId, getActiveProfileId and getProfiles first run
 * ensureDefaultProfile. That method moves a calibration saved in the older
 * "photo_calibration_prefs" file into a one-element list, or writes an empty list when there is
 * none. Each save rewrites the whole array: the list is loaded, the profile with the same id is
 * replaced or the new one appended, and everything is serialized again.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calibration profiles of the photo diameter measure, kept as JSON in the
 * "photo_calibration_prefs_v2" preferences with the id of the active one.
 */
public final class CalibrationProfiles {
    private CalibrationProfiles() {}

    /**
     * Parses the stored array without running the migration. A missing key gives the shared empty
     * list. A parse failure in any element throws away the whole list and also gives the empty
     * list, not the profiles read so far.
     */
    public static List loadStoredProfiles(Context context) {
        CalibrationProfile profile;
        List F;
        String string = context.getSharedPreferences("photo_calibration_prefs_v2", 0).getString("profiles_json", null);
        List emptyListHolder = EmptyListHolder.INSTANCE;
        if (string == null) {
            return emptyListHolder;
        }
        try {
            JSONArray jSONArray = new JSONArray(string);
            ArrayList builder = new ArrayList();
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(jSONObject, "getJSONObject(...)");
                profile = CalibrationProfileParser.fromJson(jSONObject);
                builder.add(profile);
            }
            F = builder;
        } catch (Exception unused) {
            F = emptyListHolder;
        }
        return F;
    }

    /**
     * Upserts by id. The loop below leaves i at the index of the first profile with the same id,
     * or -1 when none matches. A new id is therefore appended at the end, and an existing one
     * keeps its position.
     */
    public static void saveProfile(Context context, CalibrationProfile calibrationProfile) {
        Intrinsics.checkNotNullParameter(context, "context");
        ensureDefaultProfile(context);
        ArrayList profiles = CollectionUtils.toMutableList(loadStoredProfiles(context));
        Iterator it = profiles.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (((CalibrationProfile) it.next()).id.equals(calibrationProfile.id)) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            profiles.set(i, calibrationProfile);
        } else {
            profiles.add(calibrationProfile);
        }
        writeProfiles(context, profiles);
    }

    public static void setActiveProfileId(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "profileId");
        ensureDefaultProfile(context);
        // commit writes synchronously, unlike the apply in writeProfiles. The id is not checked
        // against the stored profiles, so an unknown id makes getActiveProfile return null.
        context.getSharedPreferences("photo_calibration_prefs_v2", 0).edit().putString("active_profile_id", str).commit();
    }

    public static void writeProfiles(Context context, List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (CalibrationProfile profile : (List<CalibrationProfile>) list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", profile.id);
                jSONObject.put("name", profile.name);
                // When distanceMeters is null the key is left out of the object instead of being
                // written as a JSON null.
                Float distanceMeters = profile.distanceMeters;
                if (distanceMeters != null) {
                    jSONObject.put("distanceMeters", distanceMeters.floatValue());
                }
                jSONObject.put("knownDistanceCm", profile.knownDistanceCm);
                jSONObject.put("horizontalPixelDistance", profile.horizontalPixelDistance);
                jSONObject.put("cmPerPixel", profile.cmPerPixel);
                jSONObject.put("pixelsPerCm", profile.pixelsPerCm);
                jSONObject.put("imageWidth", profile.imageWidth);
                jSONObject.put("imageHeight", profile.imageHeight);
                jSONObject.put("deviceModel", profile.deviceModel);
                jSONObject.put("createdAt", profile.createdAt);
                jSONObject.put("updatedAt", profile.updatedAt);
                jSONArray.put(jSONObject);
            }
            // The whole array replaces the previous string. apply updates the in-memory
            // preferences at once, so later reads see the new list before the disk write finishes.
            context.getSharedPreferences("photo_calibration_prefs_v2", 0).edit().putString("profiles_json", jSONArray.toString()).apply();
        } catch (Throwable th) {
            // JSONObject.put declares JSONException, which is rethrown unchanged through
            // sneakyThrow, so this method needs no throws clause.
            throw sneakyThrow(th);
        }
    }


    public static String deviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static CalibrationProfile getActiveProfile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String activeId = getActiveProfileId(context);
        if (activeId == null) {
            return null;
        }
        CalibrationProfile s = findProfile(context, activeId);
        // A stored but uncalibrated profile counts as no active profile, for example a migrated
        // one whose legacy values were all 0.
        if (s == null || !s.isUsable()) {
            return null;
        }
        return s;
    }

    public static String getActiveProfileId(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Running the migration first means the very first call already returns the migrated
        // profile's id instead of null.
        ensureDefaultProfile(context);
        return context.getSharedPreferences("photo_calibration_prefs_v2", 0).getString("active_profile_id", null);
    }

    public static CalibrationProfile findProfile(Context context, String str) {
        Object obj;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "profileId");
        // Searches in stored order. The first profile whose id matches wins, and null comes back
        // when none does.
        Iterator it = getProfiles(context).iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((CalibrationProfile) obj).id.equals(str)) {
                break;
            }
        }
        return (CalibrationProfile) obj;
    }

    public static List getProfiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ensureDefaultProfile(context);
        return loadStoredProfiles(context);
    }

    // Migrates the single calibration from the old preferences into the profile list on first use.
    public static void ensureDefaultProfile(Context context) {
        // The presence of the key marks the migration as done, even when it holds an empty array,
        // so the migration runs at most once.
        if (context.getSharedPreferences("photo_calibration_prefs_v2", 0).contains("profiles_json")) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("photo_calibration_prefs", 0);
        long createdAt = sharedPreferences.getLong("createdAt", -1L);
        // createdAt defaults to -1 when the legacy file never stored it. Writing the empty list
        // then still sets the marker key.
        if (createdAt < 0L) {
            writeProfiles(context, EmptyListHolder.INSTANCE);
            return;
        }
        String profileId = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(profileId, "toString(...)");
        // Missing legacy values default to 0, which leaves isCalibrated false for the migrated
        // profile.
        float knownDistanceCm = sharedPreferences.getFloat("knownDistanceCm", 0.0F);
        float horizontalPixelDistance = sharedPreferences.getFloat("horizontalPixelDistance", 0.0F);
        float cmPerPixel = sharedPreferences.getFloat("cmPerPixel", 0.0F);
        float pixelsPerCm = sharedPreferences.getFloat("pixelsPerCm", 0.0F);
        int imageWidth = sharedPreferences.getInt("imageWidth", 0);
        int imageHeight = sharedPreferences.getInt("imageHeight", 0);
        String string = sharedPreferences.getString("deviceModel", deviceModel());
        String model = string == null ? deviceModel() : string;
        // The migrated profile gets a fresh random id and no camera distance. The legacy createdAt
        // serves as both its created and its updated time.
        writeProfiles(context,
                DeviceUtils.listOf(new CalibrationProfile(profileId, "\u10dc\u10d0\u10d2\u10e3\u10da\u10d8\u10e1\u10ee\u10db\u10d4\u10d5\u10d8", null, knownDistanceCm,
                        horizontalPixelDistance, cmPerPixel, pixelsPerCm, imageWidth, imageHeight, model, createdAt, createdAt)));
        // This call must come after writeProfiles. setActiveProfileId calls ensureDefaultProfile
        // again, which returns at once only because the marker key is now set.
        setActiveProfileId(context, profileId);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
