/*
 * A fixed-size set of map entries. Membership is checked against the backing map, while copying
 * and iteration go through an entry list built on first use. The size is the count passed to the
 * constructor, not the array length. copyTo and iterator share the one cachedList, so whichever
 * runs first builds it and the other reuses it.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class EntryImmutableSet extends CachedListCollection {
    public final transient int count;
    public final transient Object[] entries;
    public final transient BackingMap map;

    public EntryImmutableSet(BackingMap backingMap, Object[] objArr, int i) {
        this.map = backingMap;
        this.entries = objArr;
        this.count = i;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // An entry whose value is null is never reported as contained, even when the map holds
        // that key.
        return value != null && value.equals(this.map.get(key));
    }

    @Override
    public final int copyTo(Object[] objArr) {
        // The entry list is built on first use and cached.
        IndexedList list = this.cachedList;
        if (list == null) {
            list = createEntryList();
            this.cachedList = list;
        }
        return list.copyTo(objArr);
    }

    @Override
    public final Iterator iterator() {
        // Uses the same lazy build as copyTo, so both read the same EntryList instance.
        IndexedList list = this.cachedList;
        if (list == null) {
            list = createEntryList();
            this.cachedList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.count;
    }

    public final IndexedList createEntryList() {
        return new EntryList(this);
    }
}
