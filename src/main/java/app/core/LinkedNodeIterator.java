/*
 * Walks a NodeList of ResultValue nodes from first through next links. As a ResultValueSink, it is
 * told about nodes being removed, so the walk can continue past them.
 */
package app.core;

import java.util.Iterator;

public final class LinkedNodeIterator extends ResultValueSink implements Iterator {
    public ResultValue current;
    public final NodeList head;
    // True until the first node has been returned, or after the current node was removed with no predecessor.
    public boolean beforeStart = true;

    public LinkedNodeIterator(NodeList head) {
        this.head = head;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (this.beforeStart) {
            return this.head.first != null;
        }
        ResultValue resultValue = this.current;
        return (resultValue == null || resultValue.next == null) ? false : true;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.beforeStart) {
            this.beforeStart = false;
            this.current = this.head.first;
        } else {
            ResultValue resultValue = this.current;
            // After the last node, current becomes null, and next() returns null instead of
            // throwing.
            this.current = resultValue != null ? resultValue.next : null;
        }
        return this.current;
    }

    @Override
    public final void accept(ResultValue resultValue) {
        // Removing the current node steps back to its predecessor, so the next call follows
        // previous.next; with no predecessor, the walk restarts from head.first.
        if (resultValue == this.current) {
            ResultValue resultValue2 = resultValue.previous;
            this.current = resultValue2;
            this.beforeStart = resultValue2 == null;
        }
    }
}
