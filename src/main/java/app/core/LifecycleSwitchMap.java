/*
 * Builds a lookup table once, when the class loads, that gives each Lifecycle.Event ordinal a case
 * number from 1 to 7, so a switch can branch on a plain int.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleSwitchMap {
    // Maps each event's ordinal to its switch case index.
    public static final int[] $SwitchMap$app$core$LifecycleEvent;

    static {
        int[] map = new int[Lifecycle.Event.values().length];
        // Each entry has its own guard, so a constant missing at run time leaves only its slot at
        // 0, which matches no case, and class loading still succeeds.
        try {
            map[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$core$LifecycleEvent = map;
    }
}
