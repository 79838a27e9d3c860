/*
 * Exposes an ImageView's image matrix as a Property. set passes the value straight to
 * setImageMatrix, while get copies the view's matrix into the single Matrix this property holds,
 * so every get overwrites the object the previous get returned.
 */
package app.core;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public final class ImageMatrixProperty extends Property {

    public final Matrix matrix;

    @Override
    public Object get(Object object) {
        ImageView view = (ImageView) object;
        Matrix result = this.matrix;
        result.set(view.getImageMatrix());
        return result;
    }

    @Override
    public void set(Object object, Object value) {
        ((ImageView) object).setImageMatrix((Matrix) value);
    }

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
        this.matrix = new Matrix();
    }
}
