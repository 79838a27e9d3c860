package app.core;

/** Colour of the report page border; NONE draws no border. */
public enum BorderColor {
    GREEN(-16744448),
    RED(-65536),
    BLACK(-16777216),
    NONE(0);

    public final int argb;

    BorderColor(int argb) {
        this.argb = argb;
    }

    /** The border colour, or null for NONE. */
    public final Integer resolveColor(int customArgb) {
        return this == NONE ? null : Integer.valueOf(argb);
    }
}
