package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A signature photo or scan made ready for a report: paper-white pixels (red, green and blue all
 * at 242 or above) become transparent, so only the ink is left. The bitmap must be mutable.
 */
public final class BitmapTools {
    public final Bitmap bitmap;

    private BitmapTools(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapTools wrap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            if (Color.red(pixel) >= 242 && Color.green(pixel) >= 242 && Color.blue(pixel) >= 242) {
                pixels[i] = 0;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return new BitmapTools(bitmap);
    }
}
