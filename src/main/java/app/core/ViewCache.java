/*
 * Holds one raw ArrayMap, presized for 16 entries.
 */
package app.core;

import androidx.collection.ArrayMap;

public final class ViewCache {
    public final ArrayMap cache = new ArrayMap(16);
}
