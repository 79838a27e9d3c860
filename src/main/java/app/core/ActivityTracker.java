/*
 * Publishes the resumed activity in a shared static field and clears it when that same activity
 * pauses; the other callbacks do nothing.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps the activity in front, so licence alerts raised off screen can be shown on it. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so a read on another thread sees the latest write; null between a pause and the
     * next resume.
     */
    public static volatile Activity current;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check keeps a late pause of an older activity from clearing a newer one.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
