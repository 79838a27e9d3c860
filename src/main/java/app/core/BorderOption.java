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
}
