package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses decide how an observer is attached and detached.
 */
public abstract class ObserverSource {

  public AtomicReference listenerRef;

  public abstract void subscribe(LifecycleObserverContract observer);

  public abstract void unsubscribe(LifecycleObserverContract observer);
}
