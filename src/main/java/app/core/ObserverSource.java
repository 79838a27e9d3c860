/*
 * Abstract base for sources that add and remove lifecycle observers, with a shared atomic
 * reference for a listener.
 */
package app.core;

import androidx.lifecycle.LifecycleObserver;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ObserverSource {

  public AtomicReference listenerRef;

  public abstract void subscribe(LifecycleObserver observer);

  public abstract void unsubscribe(LifecycleObserver observer);
}
