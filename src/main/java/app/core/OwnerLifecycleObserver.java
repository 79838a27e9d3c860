/*
 * Forwards a lifecycle owner's start and stop to a DatabaseOwner as setActive and setInactive. On
 * destroy it tears down everything registered for that owner. The teardown runs under the
 * DatabaseOwner's lock: it marks the owner inactive, removes each of the owner's keys from the
 * entries map, drops the owner's key set, and unregisters the observer from the lifecycle.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class OwnerLifecycleObserver implements DefaultLifecycleObserver {
    public final LifecycleOwner owner;
    public final DatabaseOwner databaseOwner;

    public OwnerLifecycleObserver(LifecycleOwner lifecycleOwner, DatabaseOwner databaseOwner) {
        this.owner = lifecycleOwner;
        this.databaseOwner = databaseOwner;
    }

    @OnLifecycleEvent(LifecycleEvent.ON_START)
    public void onStart(LifecycleOwner lifecycleOwner) {
        this.databaseOwner.setActive(lifecycleOwner);
    }

    @OnLifecycleEvent(LifecycleEvent.ON_STOP)
    public void onStop(LifecycleOwner lifecycleOwner) {
        this.databaseOwner.setInactive(lifecycleOwner);
    }

    @OnLifecycleEvent(LifecycleEvent.ON_DESTROY)
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        DatabaseOwner databaseOwner = this.databaseOwner;
        // Holding the lock keeps the lookup and every removal in one step relative to other code
        // that synchronizes on the same lock.
        synchronized (databaseOwner.lock) {
            OwnerLifecycleObserver observer = databaseOwner.findObserver(lifecycleOwner);
            if (observer != null) {
                databaseOwner.setInactive(lifecycleOwner);
                // Expects ownerKeys to hold a set for every observer that findObserver returns.
                // Only those keys' entries are removed.
                Iterator it = ((Set) ((HashMap) databaseOwner.ownerKeys).get(observer)).iterator();
                while (it.hasNext()) {
                    ((HashMap) databaseOwner.entries).remove((LifecycleKey) it.next());
                }
                ((HashMap) databaseOwner.ownerKeys).remove(observer);
                observer.owner.getLifecycle().removeObserver(observer);
            }
        }
    }
}
