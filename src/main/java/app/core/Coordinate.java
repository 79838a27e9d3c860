package app.core;

/**
 * The exposure point that CaptureSettings carries.
 */
public final class Coordinate {
}
