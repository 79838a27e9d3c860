package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.camera.core.ImageCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera device, which a JVM run does not have (CameraX itself is real): it takes
 * the picture that ImageCapture.takePicture would take, a plain JPEG of the given size in one
 * colour, writes it to the requested file and hands it to the program's OnImageSavedCallback, as
 * CameraX does once a capture is saved.
 */
public final class StandInCamera {
    private StandInCamera() {}

    public static void takePicture(File file, int width, int height, ImageCapture.OnImageSavedCallback callback) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(60, 110, 60));
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file)));
    }
}
