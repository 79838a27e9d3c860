package app.core;

import android.content.Context;

/** Whether this device still needs a licence (out of DeviceUtils until LicenseManager compiles). */
public final class ActivationCheck {
    private ActivationCheck() {}

    /** True until a licence key has been activated on this device. */
    public static boolean needsActivation(Context context) {
        return !LicenseManager.getInstance(context).snapshot().isActivated();
    }
}
