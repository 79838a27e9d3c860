/*
 * Node for a linked chain of waiting threads; each node can record a thread and link to the next
 * node.
 */
package app.core;

public final class WaiterNode {
        /**
         * Built through the int constructor, so it records no thread.
         */
        public static final WaiterNode SENTINEL = new WaiterNode(0);
        public volatile Thread waiter;
        public volatile WaiterNode next;

        public WaiterNode() {
            // Records the constructing thread as this node's waiter.
            PendingFuture.HELPER.putThread(this, Thread.currentThread());
        }

        public WaiterNode(int i) {}
    }
