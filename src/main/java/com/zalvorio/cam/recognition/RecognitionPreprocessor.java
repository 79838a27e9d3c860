/*
 * Turns an image file into the float input for the recognition model by decoding it,
 * center-cropping and scaling it to a 518 by 518 square, and then writing normalised channels into
 * one buffer. preprocessFile chains these steps and returns null when the file cannot be decoded.
 */
package com.zalvorio.cam.recognition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class RecognitionPreprocessor {
    public static final RecognitionPreprocessor INSTANCE = new RecognitionPreprocessor();
    public static final int INPUT_SIZE = 518;
    private static final float[] MEAN = {0.485f, 0.456f, 0.406f};
    private static final float[] STD = {0.229f, 0.224f, 0.225f};

    private RecognitionPreprocessor() {
    }

    public final FloatBuffer preprocessFile( String filePath) {
        Bitmap src = bitmapFromFile(filePath);
        if (src == null) {
            return null;
        }
        Bitmap prepared = centerCropAndResize(src);
        try {
            return toInputFloatBuffer(prepared);
        } finally {
            // The buffer holds copied floats rather than the bitmap, so the cropped bitmap can be
            // recycled once conversion finishes, and this also happens if conversion throws.
            prepared.recycle();
        }
    }

    public final Bitmap bitmapFromFile( String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    public final Bitmap centerCropAndResize( Bitmap source) {
        Bitmap result = ThumbnailUtils.extractThumbnail(source, 518, 518, 2);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * Fills three consecutive planes of w*h floats in red, green, blue order. Each 8-bit channel
     * is scaled to 0..1, shifted by MEAN and divided by STD, so a red value of 255 becomes (1.0 -
     * 0.485) / 0.229 ≈ 2.249.
     */
    public final FloatBuffer toInputFloatBuffer( Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int planeSize = w * h;
        FloatBuffer buffer = FloatBuffer.allocate(planeSize * 3);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int pixel = pixels[(x * h) + y];
                float r = ((float) ((pixel >> 16) & 255)) / 255.0f;
                float g = ((float) ((pixel >> 8) & 255)) / 255.0f;
                float b = ((float) (pixel & 255)) / 255.0f;
                float[] mean = MEAN;
                float[] std = STD;
                buffer.put((x * h) + y, (r - mean[0]) / std[0]);
                buffer.put((x * h) + y + planeSize, (g - mean[1]) / std[1]);
                buffer.put((x * h) + y + (planeSize * 2), (b - mean[2]) / std[2]);
            }
        }
        ((Buffer) buffer).rewind();
        // Absolute puts never moved the position, and the rewind keeps it at 0, so the reader
        // starts from the first float.
        return buffer;
    }
}
