/*
 * Reads photo files into bitmaps sized for reports. loadBitmap finds the file through resolveFile,
 * then calls decodeSampledBitmap with a callback that decodes that file with whatever options it
 * is given. decodeSampledBitmap calls it twice, once for the bounds only and once for the pixels,
 * then turns the result upright and scales it to fit within 1600×1600. Null comes back for a blank
 * path, a missing or unreadable file, or an image that cannot be decoded.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import android.media.ExifInterface;

import java.io.File;

/** Photos read for the PDF writers and exports (moved here from AppSettings). */
public final class PhotoBitmaps {
    private PhotoBitmaps() {}

    public static Bitmap loadBitmap(String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        File file = resolveFile(path);
        // resolveFile falls back to the path as given, so the file may still be missing here.
        if (file.exists() && file.canRead()) {
            return decodeSampledBitmap(file.getAbsolutePath(), 1600, Bitmap.Config.ARGB_8888, options -> BitmapFactory.decodeFile(file.getAbsolutePath(), (BitmapFactory.Options) options));
        }
        return null;
    }

    /**
     * Never returns null. If neither the path nor its counterpart under "zalvorio cam" exists,
     * the original File is returned. Example: "/IMG_1.jpg" is tried as "zalvorio cam/IMG_1.jpg"
     * under external storage.
     */
    public static File resolveFile(String path) {
        File file = new File(path);
        if (file.isAbsolute() && file.exists()) {
            return file;
        }
        // A relative path that exists against the working directory is used as it is.
        if (file.exists()) {
            return file;
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File appDir = new File(externalStorageDirectory, "zalvorio cam");
        // drop leading path separators so the path resolves below the app folder
        int start = 0;
        int length = path.length();
        while (start < length) {
            char current = path.charAt(start);
            if (current != '/' && current != '\\') {
                break;
            }
            start++;
        }
        // For "//trees/a.jpg" the loop stops at index 2, leaving "trees/a.jpg" to be looked up
        // under the app folder.
        String relative = path.substring(start);
        File candidate = new File(appDir, relative);
        if (candidate.exists()) {
            return candidate;
        }
        return file;
    }

    /**
     * Decodes a bitmap with power-of-two subsampling, applies the EXIF orientation of the file
     * and scales it down to at most 1600 wide and {@code maxHeight} high.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxHeight, Bitmap.Config inPreferredConfig, UnaryFunction decode) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode.invoke(bounds);
        int outWidth = bounds.outWidth;
        // A non-positive width or height means no image was read, and the method returns null.
        if (outWidth > 0) {
            int outHeight = bounds.outHeight;
            if (outHeight > 0) {
                int sampleSize;
                // Doubles the sample size until the width is at most 3200 and the height at most
                // twice maxHeight; a 6000×4000 photo with maxHeight 1600 stops at 2, giving
                // 3000×2000.
                for (sampleSize = 1; outWidth / sampleSize > 3200 || outHeight / sampleSize > maxHeight * 2; sampleSize *= 2) {}
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                options.inPreferredConfig = inPreferredConfig;
                Bitmap bitmap = (Bitmap) decode.invoke(options);
                if (bitmap == null) {
                    return null;
                }
                if (path != null) {
                    try {
                        // Orientation 1 is the default when the tag is absent. Only 3, 6 and 8
                        // rotate; any other value, mirrored ones included, leaves the bitmap as
                        // decoded, and so does a failure reading the tag.
                        int orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
                        Matrix matrix = new Matrix();
                        boolean rotate = true;
                        if (orientation == 3) {
                            matrix.postRotate(180.0F);
                        } else if (orientation == 6) {
                            matrix.postRotate(90.0F);
                        } else if (orientation == 8) {
                            matrix.postRotate(270.0F);
                        } else {
                            rotate = false;
                        }
                        if (rotate) {
                            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                            // createBitmap can return its source, which must not be recycled in
                            // that case.
                            if (rotated != bitmap) {
                                bitmap.recycle();
                            }
                            bitmap = rotated;
                        }
                    } catch (Exception e) {}
                }
                // Sizes are read after rotation, so the limits apply to the upright image.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width > 1600 || height > maxHeight) {
                    float widthF = width;
                    float heightF = height;
                    // The smaller ratio keeps the aspect ratio. For example, 3000×2000 with
                    // maxHeight 1600 gives scale 0.533 and 1600×1066, and each side is kept at
                    // least 1 pixel.
                    float scale = Math.min(1600 / widthF, maxHeight / heightF);
                    int scaledWidth = (int) (widthF * scale);
                    int scaledHeight = (int) (heightF * scale);
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth < 1 ? 1 : scaledWidth, scaledHeight < 1 ? 1 : scaledHeight, true);
                    if (scaled != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = scaled;
                }
                return bitmap;
            }
        }
        return null;
    }
}
