package app.core;

/** A species the user added to the library: its id, Georgian and Latin names. */
public final class SpeciesEntry {
    public final String id;
    public final String georgianName;
    public final String latinName;

    public SpeciesEntry(String id, String georgianName, String latinName) {
        this.id = id;
        this.georgianName = georgianName;
        this.latinName = latinName;
    }
}
