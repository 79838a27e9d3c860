/*
 * Registers lifecycle callbacks on one activity; null checks run first, so a null activity or
 * callback throws before anything is registered.
 */
package app.core;

import android.app.Activity;
import android.app.Application;

public abstract class ActivityCallbacks {
    public static final void registerLifecycleCallback(
            Activity activity,
            Application.ActivityLifecycleCallbacks callback
    ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "callback");
        activity.registerActivityLifecycleCallbacks(callback);
    }
}
