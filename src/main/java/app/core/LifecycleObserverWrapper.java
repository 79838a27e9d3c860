/*
 * Ties a data observer to a lifecycle owner. The observer counts as active only while the owner's
 * lifecycle state is STARTED or later, and it is removed from the data once the owner reaches
 * DESTROYED. Lifecycle events arrive through onStateChanged, which passes the current active flag
 * to the base wrapper. detachObserver undoes the lifecycle registration.
 */
package app.core;

public final class LifecycleObserverWrapper extends ObserverWrapper implements LifecycleBoundObserver {
    public final ObservableData data;
    public final LifecycleOwner owner;

    public LifecycleObserverWrapper(ObservableData observableData, LifecycleOwner lifecycleOwner, DataObserver dataObserver) {
        super(observableData, dataObserver);
        this.data = observableData;
        this.owner = lifecycleOwner;
    }

    @Override
    public final void detachObserver() {
        this.owner.getLifecycle().removeObserver(this);
    }

    @Override
    public final boolean isAttachedTo(LifecycleOwner lifecycleOwner) {
        return this.owner == lifecycleOwner;
    }

    @Override
    public final boolean shouldBeActive() {
        // Relies on the lifecycle states being declared in order, so any state from STARTED onward
        // compares as active.
        return ((LifecycleRegistryState) this.owner.getLifecycle()).state.compareTo(LifecycleState.STARTED) >= 0;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        LifecycleRegistryState lifecycleRegistryState = (LifecycleRegistryState) this.owner.getLifecycle();
        LifecycleState lifecycleState = lifecycleRegistryState.state;
        // Returns right after removal, so no active flag is sent for a destroyed owner.
        if (lifecycleState == LifecycleState.DESTROYED) {
            this.data.removeObserver(this.observer);
            return;
        }
        LifecycleState previousState = null;
        // Calls activeStateChanged, then re-reads the state, and loops until two reads match. A
        // state change made during that call is therefore also applied before returning.
        while (previousState != lifecycleState) {
            activeStateChanged(shouldBeActive());
            previousState = lifecycleState;
            lifecycleState = ((LifecycleRegistryState) this.owner.getLifecycle()).state;
        }
    }
}
