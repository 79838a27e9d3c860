/*
 * Holds an index, and every instance shares one static lock handle.
 */
package app.core;

public final class SyncKey {
    public static final LockHandle sharedLock = new LockHandle(new Object());
    public final int index;

    public SyncKey(int index) {
        this.index = index;
    }
}
