/*
 * Copies each entry's first and second into a LinkedHashMap in array order. A repeated key keeps
 * its first position but takes the last value.
 */
package app.core;

import java.util.LinkedHashMap;

/** Builds an insertion-ordered map from named entries. */
public final class MapCapacityHelper {
    private MapCapacityHelper() {}

    public static LinkedHashMap toMap(NamedEntry[] entries) {
        LinkedHashMap map = new LinkedHashMap(entries.length * 2);
        for (NamedEntry entry : entries) {
            map.put(entry.first, entry.second);
        }
        return map;
    }
}
