package app.core;

public final class ViewCache {
    /**
     * One map per instance, created once and never replaced.
     */
    public final ArrayMap2 cache = new ArrayMap2(16);
}
