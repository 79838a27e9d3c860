package app.core;

/** A name with the value stored under it. */
public final class NamedEntry {
    public final String first;
    public final Object second;

    public NamedEntry(String first, Object second) {
        this.first = first;
        this.second = second;
    }
}
