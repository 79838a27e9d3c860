/*
 * Wraps an ItemSequence as a view capped at 30 items. Iteration is handed to a LimitedIterator
 * over this wrapper, slice skips into the first 30 items, and take returns the wrapper itself.
 */
package app.core;

import java.util.Iterator;

public final class SequenceWrapper implements ItemSequence, SequenceTake {

    public final ItemSequence source;

    public SequenceWrapper(ItemSequence sequence) {
        this.source = sequence;
    }

    // Skips n of the first 30 items; nothing is left once n reaches 30.
    @Override
    public final ItemSequence slice(int n) {
        // Example: slice(10) builds SubItemSequence(source, 10, 30), which covers the remaining 20
        // items.
        return n >= 30 ? EmptyItemSequence.INSTANCE : new SubItemSequence(this.source, n, 30);
    }

    @Override
    public final Iterator iterator() {
        return new LimitedIterator(this);
    }

    @Override
    public final ItemSequence take() {
        return this;
    }
}
