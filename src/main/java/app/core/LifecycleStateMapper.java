package app.core;

public final class LifecycleStateMapper {
    /**
     * Maps by ordinal, so reordering LifecycleState changes results; ordinals 0, 4 and above
     * return null.
     */
    public static LifecycleEvent toLifecycleEvent(LifecycleState state) {
        NullChecks.checkParameterNotNull(state, "state");
        switch (state.ordinal()) {
            case 0:
                return null;
            case 1:
                return LifecycleEvent.ON_CREATE;
            case 2:
                return LifecycleEvent.ON_START;
            case 3:
                return LifecycleEvent.ON_RESUME;
            case 4:
            default:
                return null;
        }
    }
}
