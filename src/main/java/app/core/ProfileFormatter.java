package app.core;

import android.content.Context;

import com.zalvorio.cam.R;

/** A profile's label in the measure screen's dropdown: its name, with its camera distance when set. */
public final class ProfileFormatter {
    private ProfileFormatter() {}

    public static String formatLabel(Context context, CalibrationProfile profile) {
        Float distance = profile.distanceMeters;
        if (distance == null || distance <= 0f) {
            return profile.name;
        }
        return profile.name + " · " + context.getString(R.string.calibration_profile_distance_value, distance);
    }
}
