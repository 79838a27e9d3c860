/*
 * Read-only list over a ByteString array. Size and get read items directly. The search methods
 * return a miss for non-ByteString arguments before delegating to the inherited typed searches.
 */
package app.core;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;
import okio.ByteString;

public final class FixedObjectList extends AbstractList implements RandomAccess {
    public final ByteString[] items;
    public final int[] indices;

    public FixedObjectList(ByteString[] items, int[] indices) {
        this.items = items;
        this.indices = indices;
    }

    @Override
    public final int getSize() {
        return items.length;
    }

    @Override
    public final boolean contains(Object value) {
        // A value that is not a ByteString, null included, can never match, so this returns false
        // without calling the typed overload.
        if (!(value instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) value);
    }

    @Override
    public final Object get(int index) {
        // An index outside 0 to items.length - 1 throws ArrayIndexOutOfBoundsException from the
        // array access.
        return items[index];
    }

    @Override
    public final int indexOf(Object value) {
        // As in contains, a null or non-ByteString argument gives -1 without searching.
        if (!(value instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) value);
    }

    @Override
    public final int lastIndexOf(Object value) {
        // Same guard as indexOf. For a ByteString the inherited search reports the last matching
        // position, or -1 if there is none.
        if (!(value instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) value);
    }
}
