package app.core;

import android.app.Activity;
import android.content.Context;

/** The integrity check and the licence prompt as the screens call them. */
public final class ReportHelpers {
    private ReportHelpers() {}

    public static void enforceAppIntegrity(Context context) {
        TileMath.enforceAppIntegrity(context);
    }

    /** Checks the stored licence again, so a caller that reads it next sees its current state. */
    public static void handleMissingLicense(Activity activity) {
        LicenseManager.getInstance(activity).refresh();
    }
}
