package app.core;

/** Ink colour of the signature in a PDF report; the report tints the signature with it. */
public enum InkColor {
    BLACK,
    BLUE,
    LIGHT_BLUE,
    NAVY,
    GREEN,
    RED
}
