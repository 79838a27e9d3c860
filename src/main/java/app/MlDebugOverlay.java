package app;

/**
 * Debug drawing of a trunk detection on the calibration editor; the editor only redraws when one is
 * set.
 */
public final class MlDebugOverlay {
}
