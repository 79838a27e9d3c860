package app.core;

/**
 * Written from its one caller, SyncKey, which builds the shared lock around a plain object.
 */
public final class LockHandle {
    public final Object lock;

    public LockHandle(Object lock) {
        this.lock = lock;
    }
}
