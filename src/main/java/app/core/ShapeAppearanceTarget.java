package app.core;

/**
 * Implementers receive a ShapeModel through this single setter.
 */
public interface ShapeAppearanceTarget {
    void setShapeAppearanceModel(ShapeModel model);
}
