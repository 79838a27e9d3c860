/*
 * A lock-free queue of Runnables built on a chain of LockFreeNode segments. The current node sits
 * in a volatile field that QUEUE_UPDATER changes only by compare-and-set. Each operation acts on
 * the current node; when the node reports that it cannot serve the call, the field is swung to
 * node.next() and the loop retries on the newer node.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    /**
     * The field name string must match the declaration below exactly, or creating the updater
     * fails when the class initializes.
     */
    public static final AtomicReferenceFieldUpdater QUEUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur$volatile");
    private volatile Object _cur$volatile = new LockFreeNode(8, false);

    public final boolean addLast(Runnable element) {
        while (true) {
            AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
            LockFreeNode node = (LockFreeNode) updater.get(this);
            int addResult = node.add(element);
            // 0 means the element was added. 2 makes addLast return false. 1 swings to the next
            // node and retries, and any other value retries on whatever node is current.
            if (addResult == 0) {
                return true;
            }
            if (addResult != 1) {
                if (addResult != 2) {
                    continue;
                } else {
                    return false;
                }
            } else {
                LockFreeNode nextNode = node.next();
                // The swing stops once this thread wins the CAS or another thread has already
                // moved the field off node, so exactly one advance happens per exhausted node.
                while (!updater.compareAndSet(this, node, nextNode) && updater.get(this) == node) {
                }
            }
        }
    }

    public final void close() {
        while (true) {
            AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
            LockFreeNode node = (LockFreeNode) updater.get(this);
            // When close does not succeed on this node, the loop advances and tries again on the
            // next one.
            if (node.close()) {
                return;
            }
            LockFreeNode nextNode = node.next();
            while (!updater.compareAndSet(this, node, nextNode) && updater.get(this) == node) {
            }
        }
    }

    public final int size() {
        LockFreeNode node = (LockFreeNode) QUEUE_UPDATER.get(this);
        node.getClass();
        // Example: a low index of 0x3ffffffe and a high index of 2 give 2 - 0x3ffffffe =
        // -0x3ffffffc, and the mask turns that into 4, so the count survives index wrap-around.
        long state = LockFreeNode.STATE_UPDATER.get(node);
        // Difference of the two 30-bit indices packed into the state word.
        return (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state) & 0x3fffffff;
    }

    public final Object removeFirstOrNull() {
        while (true) {
            AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
            LockFreeNode node = (LockFreeNode) updater.get(this);
            Object first = node.removeFirst();
            // Only the sentinel moves the loop on; any other value, null included, is returned as
            // is.
            if (first != LockFreeNode.REMOVED_SENTINEL) {
                return first;
            }
            LockFreeNode nextNode = node.next();
            while (!updater.compareAndSet(this, node, nextNode) && updater.get(this) == node) {
            }
        }
    }
}
