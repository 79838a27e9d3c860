package app.core;

/** Ink colour of a signature in a report. */
public enum InkColor {
    BLACK,
    BLUE
}
