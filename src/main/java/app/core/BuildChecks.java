/*
 * Computes once whether the device runs API level 28 or later.
 */
package app.core;

import android.os.Build;

public abstract class BuildChecks
{
    public static final boolean isAtLeastPie = Build.VERSION.SDK_INT >= 28;
}
