/*
 * Base insets implementation that reports nothing: every inset getter yields EdgeInsets.NONE, the
 * cutout is null, and the insets are neither round nor consumed. Consume calls return the wrapper
 * passed to the constructor unchanged, and the setters do nothing. A static CONSUMED wrapper is
 * built once at class load, and equals and hashCode derive from the same five getters, so
 * overriding those getters keeps the two consistent.
 */
package app.core;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class WindowInsetsCompat {
    public static final WindowInsetsCompat2 CONSUMED;
    public final WindowInsetsCompat2 insets;

    static {
        int i = Build.VERSION.SDK_INT;
        // Picks the builder for API 30, API 29 or older, then consumes cutout, stable and system
        // insets in turn, each step going through the wrapper that the previous step returned.
        CONSUMED = (i >= 30 ? new InsetsBuilderApi30() : i >= 29 ? new InsetsBuilderApi29() : new InsetsBuilder()).build().insets.consumeCutout().insets.consumeStableInsets().insets.consumeSystemInsets();
    }

    public WindowInsetsCompat(WindowInsetsCompat2 windowInsetsCompat) {
        this.insets = windowInsetsCompat;
    }

    public WindowInsetsCompat2 consumeCutout() {
        return this.insets;
    }

    public WindowInsetsCompat2 consumeStableInsets() {
        return this.insets;
    }

    public WindowInsetsCompat2 consumeSystemInsets() {
        return this.insets;
    }

    public void copyRootViewBounds(View view) {
    }

    public CutoutInfo getCutout() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat windowInsetsCompat = (WindowInsetsCompat) obj;
        return isConsumed() == windowInsetsCompat.isConsumed() && isRound() == windowInsetsCompat.isRound() && Objects.equals(getSystemInsets(), windowInsetsCompat.getSystemInsets()) && Objects.equals(getStableInsets(), windowInsetsCompat.getStableInsets()) && Objects.equals(getCutout(), windowInsetsCompat.getCutout());
    }

    public EdgeInsets getInsets(int type) {
        return EdgeInsets.NONE;
    }

    /**
     * Gesture, mandatory gesture and tappable insets default to the system insets, so overriding
     * getSystemInsets changes all three.
     */
    public EdgeInsets getSystemGestureInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getStableInsets() {
        return EdgeInsets.NONE;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Boolean.valueOf(isConsumed()), Boolean.valueOf(isRound()), getSystemInsets(), getStableInsets(), getCutout());
    }

    public EdgeInsets getMandatoryGestureInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getSystemInsets() {
        return EdgeInsets.NONE;
    }

    public EdgeInsets getTappableInsets() {
        return getSystemInsets();
    }

    public WindowInsetsCompat2 inset(int left, int top, int right, int bottom) {
        // Ignores the amounts and always returns the shared CONSUMED wrapper.
        return CONSUMED;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public void setOverriddenInsets(EdgeInsets[] overriddenInsets) {
    }

    public void setRootInsets(WindowInsetsCompat2 rootInsets) {
    }

    public void setStableInsets(EdgeInsets stableInsets) {
    }
}
