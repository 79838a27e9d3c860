/*
 * Caches drawables by long key, tagging each one with a single integer state in its drawable state
 * set, and sends message codes to registered Handlers. A write never lowers a cached entry's
 * state, and subclasses supply loading and release.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ConcurrentModificationException;
import java.util.LinkedHashSet;

public abstract class DrawableCache {
    public final LinkedHashSet handlers = new LinkedHashSet();
    public boolean enabled = true;
    public final TileCache cache = new TileCache();
    public DrawableLoader listener;

    public DrawableCache(DrawableLoader loader) {
        handlers.add(null);
        this.listener = loader;
    }

    public final void clear() {
        TileIndexList keys = new TileIndexList();
        TileCache tileCache = cache;
        tileCache.collectKeys(keys);
        // Every collected key goes through the cache's remove before the map itself is emptied.
        for (int i = 0; i < keys.size; i++) {
            tileCache.remove(keys.indices[i]);
        }
        tileCache.map.clear();
    }

    public abstract void onRelease();

    public abstract Drawable loadDrawable(long key);

    public final void putDrawable(long key, Drawable drawable, int state) {
        if (drawable == null) return;
        TileCache tileCache = cache;
        Drawable previous = tileCache.get(key);
        // Keep an already cached drawable with a higher state
        if (previous != null && DecodedTile.getState(previous) > state) {
            return;
        }
        int[] stateSet = DecodedTile.STATES;
        drawable.setState(new int[]{state});
        synchronized (tileCache.map) {
            tileCache.map.put(key, drawable);
        }
    }

    public final void notifyHandlers(int what) {
        // Retry up to three times if the handler set changes while iterating
        for (int i = 0; i < 3; i++) {
            try {
                for (Object entry : this.handlers) {
                    Handler handler = (Handler) entry;
                    if (handler != null) {
                        handler.sendEmptyMessage(what);
                    }
                }
                // A retry restarts from the first handler, so handlers reached before a
                // ConcurrentModificationException get the message again; after three failures the
                // message is dropped.
                return;
            } catch (ConcurrentModificationException ignored) {
            }
        }
    }
}
