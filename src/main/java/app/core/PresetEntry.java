package app.core;

/** One option of a category list: its label, chip colour and whether the form offers it. */
public final class PresetEntry {
    public final String label;
    public final int color;
    public final boolean enabled;

    public PresetEntry(String label, int color, boolean enabled) {
        this.label = label;
        this.color = color;
        this.enabled = enabled;
    }
}
