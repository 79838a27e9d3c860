package app.core;

/**
 * A pair of values. The template screen pairs a border colour (first, color) with its label
 * (second, label); the Word report pairs a caption (first) with a photo path (second, path).
 */
public final class BorderOption {
    public final Object first;
    public final Object second;
    public final Object color;
    public final Object label;
    public final Object path;

    public BorderOption(Object first, Object second) {
        this.first = first;
        this.second = second;
        this.color = first;
        this.label = second;
        this.path = second;
    }

    /** Equal when both values are equal, as the trunk mask's cell set needs. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BorderOption)) return false;
        BorderOption that = (BorderOption) other;
        return java.util.Objects.equals(first, that.first) && java.util.Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(first) * 31 + java.util.Objects.hashCode(second);
    }
}
