package app.core;

import java.util.RandomAccess;

/**
 * Size and element access come only from items.
 */
public final class FixedObjectList extends BaseList implements RandomAccess {
    public final ListEntry[] items;
    public final int[] indices;

    public FixedObjectList(ListEntry[] items, int[] indices) {
        this.items = items;
        this.indices = indices;
    }

    @Override
    public final int getSize() {
        return items.length;
    }

    @Override
    public final boolean contains(Object value) {
        // A value that is not a ListEntry, null included, can never match, so this returns false
        // without calling the typed overload.
        if (!(value instanceof ListEntry)) {
            return false;
        }
        return super.contains((ListEntry) value);
    }

    @Override
    public final Object get(int index) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException from the array.
        return items[index];
    }

    @Override
    public final int indexOf(Object value) {
        if (!(value instanceof ListEntry)) {
            return -1;
        }
        return super.indexOf((ListEntry) value);
    }

    @Override
    public final int lastIndexOf(Object value) {
        if (!(value instanceof ListEntry)) {
            return -1;
        }
        return super.lastIndexOf((ListEntry) value);
    }
}
