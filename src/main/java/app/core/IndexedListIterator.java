/*
 * Read-only ListIterator over an hv1 list. An int cursor moves between 0 and the size captured at
 * construction, and elements are read by index. add and set always throw
 * UnsupportedOperationException, so the list cannot change through this iterator.
 */
package app.core;

import java.util.ListIterator;
import java.util.NoSuchElementException;

import app.core.gu1;
import app.core.hv1;
import app.core.nt1;

public final class IndexedListIterator extends gu1 implements ListIterator {
    /**
     * Fixed at construction, so hasNext ignores later growth or shrinkage of the backing list.
     */
    public final int size;
    public int cursor;
    public final hv1 backingList;

    @Override
    public final void add(final Object o) {
        throw new UnsupportedOperationException();
    }

    public final Object getAt(final int index) {
        return this.backingList.get(index);
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            return this.getAt(this.cursor++);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            // Decrements first, so the cursor lands on the element just returned and a following
            // next returns it again.
            return this.getAt(--this.cursor);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // Gives -1 when the cursor is at the start.
        return this.cursor - 1;
    }

    @Override
    public final void set(final Object o) {
        throw new UnsupportedOperationException();
    }

    public IndexedListIterator(final hv1 backingList, final int cursor) {
        super(1);
        this.backingList = backingList;
        final int size = backingList.size();
        // The cursor may equal size, which places it after the last element; size 3 accepts 0
        // through 3.
        if (cursor >= 0 && cursor <= size) {
            this.size = size;
            this.cursor = cursor;
            return;
        }
        throw new IndexOutOfBoundsException(nt1.M(cursor, size, "index"));
    }
}
