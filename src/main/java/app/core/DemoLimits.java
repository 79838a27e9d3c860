/*
 * Decides from the "zalvorio_license" preferences whether a demo install has used up its 20
 * records and how many remain. Outside demo mode nothing is limited.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The demo mode's record limit, from the "zalvorio_license" preferences. */
public final class DemoLimits {

    /**
     * The limit is reached through any one of three signs: the server's flag, the server's count,
     * or the combined used count.
     */
    public static boolean isDemoLimitReached(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("zalvorio_license", 0);
        if (!sharedPreferences.getBoolean("is_demo", false)) {
            return false;
        }
        if (sharedPreferences.getBoolean("demo_server_limit_reached", false)) {
            return true;
        }
        if (sharedPreferences.getInt("server_demo_used", 0) >= 20) {
            return true;
        }
        return getDemoUsedCount(context) >= 20;
    }

    /**
     * Non-demo installs get Integer.MAX_VALUE, so callers comparing against it never hit a limit.
     */
    public static int getRemainingDemoCount(Context context) {
        if (!context.getApplicationContext().getSharedPreferences("zalvorio_license", 0).getBoolean("is_demo", false)) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, 20 - getDemoUsedCount(context));
    }

    public static int getDemoUsedCount(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("zalvorio_license", 0);
        if (!sharedPreferences.getBoolean("is_demo", false)) {
            return 0;
        }
        // The empty set stands in when the key is absent and when the stored set is null.
        Set empty = Collections.emptySet();
        Set<String> stringSet = sharedPreferences.getStringSet("demo_counted_record_ids", empty);
        Set countedIds;
        if (stringSet != null) {
            countedIds = new HashSet<>(stringSet);
        } else {
            countedIds = null;
        }
        // Takes the larger of the locally counted ids and the server's count. With 12 local ids
        // and 15 on the server it returns 15, leaving 5 remaining.
        return Math.max((countedIds != null ? countedIds : empty).size(), sharedPreferences.getInt("server_demo_used", 0));
    }
}
