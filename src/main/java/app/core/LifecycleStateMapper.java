/*
 * Maps a lifecycle state to the event that moves a lifecycle up out of it, or to null when there
 * is none.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

public final class LifecycleStateMapper {
    public static Lifecycle.Event toLifecycleEvent(Lifecycle.State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // In androidx declaration order (DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED),
        // INITIALIZED gives ON_CREATE and STARTED gives ON_RESUME, while DESTROYED and RESUMED
        // give null.
        switch (state.ordinal()) {
            case 0:
                return null;
            case 1:
                return Lifecycle.Event.ON_CREATE;
            case 2:
                return Lifecycle.Event.ON_START;
            case 3:
                return Lifecycle.Event.ON_RESUME;
            case 4:
            default:
                return null;
        }
    }
}
