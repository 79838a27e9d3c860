/*
 * Keeps entries in insertion order in the inherited linked list, while a HashMap from key to node
 * gives direct lookup, so find never walks the list. put and remove update both structures
 * together.
 */
package app.core;

import java.util.HashMap;

public final class OrderedCache extends LinkedEntryMap {
    public final HashMap index = new HashMap();

    @Override
    public final ResultValue find(Object key) {
        return (ResultValue) index.get(key);
    }

    @Override
    public final Object remove(Object key) {
        Object v = super.remove(key);
        index.remove(key);
        return v;
    }

    @Override
    public final Object put(Object key, Object value) {
        // An existing key keeps its old value: put returns that value and discards the new one,
        // and neither the list nor the size changes.
        ResultValue existing = find(key);
        if (existing != null) {
            return existing.value;
        }
        HashMap m = index;
        ResultValue newNode = new ResultValue(key, value);
        size++;
        ResultValue t = end;
        if (t == null) {
            end = newNode;
            start = newNode;
        } else {
            newNode.previous = t;
            t.next = newNode;
            end = newNode;
        }
        m.put(key, newNode);
        return null;
    }
}
