package app.core;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Implementers receive a ShapeAppearanceModel through this single setter.
 */
public interface ShapeAppearanceTarget {
    void setShapeAppearanceModel(ShapeAppearanceModel model);
}
