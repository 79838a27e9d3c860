package app;

import android.content.Context;

import app.core.CalibrationProfile;

import com.zalvorio.cam.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The calibration lines of the profile list: the profile's scale and when it was calibrated. */
public final class CalibrationFormatter {
    private CalibrationFormatter() {}

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    /** Both ratios as the calibration screen shows them live: 0.25000 cm per px, 4.00 px per cm. */
    public static String formatCalibrationInfo(Context context, CalibrationProfile profile) {
        return context.getString(R.string.calibration_result_format,
                String.format(Locale.US, "%.5f", profile.cmPerPixel), String.format(Locale.US, "%.2f", profile.pixelsPerCm));
    }
}
