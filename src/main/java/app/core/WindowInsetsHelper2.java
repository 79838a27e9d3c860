/*
 * Static helpers: one wraps a view's root window insets and links the wrapper to itself and to the
 * root view, and the other forwards scroll indicator flags to the platform.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper2 {
    public static WindowInsetsCompat2 getRootInsets(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // The platform returns null while the view is detached, and this method then returns null
        // as well.
        if (rootWindowInsets == null) {
            return null;
        }
        WindowInsetsCompat2 rootInsets = WindowInsetsCompat2.fromPlatformInsets(null, rootWindowInsets);
        WindowInsetsCompat insetsCompat = rootInsets.insets;
        insetsCompat.setRootInsets(rootInsets);
        insetsCompat.copyRootViewBounds(view.getRootView());
        return rootInsets;
    }

    public static void setScrollIndicatorsCompat(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}
