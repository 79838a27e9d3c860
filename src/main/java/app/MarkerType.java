package app;

/**
 * Which calibration marker a touch moves: A, B or none.
 */
public enum MarkerType {
    NONE,
    MARKER_A,
    MARKER_B
}
