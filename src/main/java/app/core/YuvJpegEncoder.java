/*
 * Converts a YUV_420_888 camera frame into a JPEG byte array that carries Exif data built for the
 * frame. The Y plane and the interleaved V/U samples are copied row by row into one NV21 array,
 * honouring each plane's row and pixel strides. That array is wrapped in a YuvImage. Exif entries
 * from fixed defaults, the device, the frame's image info and the caller's rotation are gathered
 * into directories. The JPEG is then compressed through a writer that carries those directories
 * into the output stream.
 */
package app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk;
import androidx.camera.core.ImageProcessingUtil;
import androidx.appcompat.content.res.AppCompatResources;

import com.zalvorio.cam.ZalvorioApp;
import com.zalvorio.cam.R;
import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.data.TreeRecordEntity;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.internal.Symbol;

import org.xmlpull.v1.XmlPullParser;

/** YUV to JPEG encoding with generated Exif data (moved out of TileMath). */
public final class YuvJpegEncoder {

    /**
     * Encodes a YUV_420_888 image to JPEG with generated Exif data.
     *
     * @param image           the image to be encoded. It must be in {@link ImageFormat#YUV_420_888}
     *                        format.
     * @param cropRect        a rectangular region to crop from the input image. Set to {@code null}
     *                        if no cropping is desired.
     * @param jpegQuality     the JPEG compression quality ranges from 0 to 100 (highest quality).
     * @param rotationDegrees the rotation written into the Exif orientation.
     * @return the encoded image by the format of a byte array.
     * @throws ImageEncodeException if failed to process the input image.
     */
    public static byte[] encodeYuvToJpeg(CameraImage image,
            Rect cropRect, int jpegQuality, int rotationDegrees)
            throws ImageEncodeException {
        // Any other format fails before a buffer is touched, because the copy below assumes three
        // planes in Y, U, V order.
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException(
                    "Incorrect image format of the input image proxy: " + image.getFormat());
        }

        ImagePlane planeY = image.getPlanes()[0];
        ImagePlane planeU = image.getPlanes()[1];
        ImagePlane planeV = image.getPlanes()[2];

        ByteBuffer bufferY = planeY.getBuffer();
        ByteBuffer bufferU = planeU.getBuffer();
        ByteBuffer bufferV = planeV.getBuffer();

        ((Buffer) bufferY).rewind();
        ((Buffer) bufferU).rewind();
        ((Buffer) bufferV).rewind();

        // Read after the rewind, so this is the whole Y buffer, including any row padding, and it
        // is also the cap on every position set in the luma loop.
        int ySize = bufferY.remaining();
        int pos = 0;

        // NV21 needs width*height luma bytes plus half as many chroma bytes; a 640x480 frame needs
        // 307200 + 153600.
        byte[] data = new byte[ySize + (image.getHeight() * image.getWidth() / 2)];

        // Only width bytes are kept from each row. The position then jumps to the next row start:
        // with width 640 and row stride 704, it moves from rowStart+640 to rowStart+704. The
        // Math.min keeps the last row's jump inside the buffer when its padding is absent.
        for (int row = 0; row < image.getHeight(); row++) {
            bufferY.get(data, pos, image.getWidth());
            pos += image.getWidth();
            ((Buffer) bufferY).position(
                    Math.min(ySize, bufferY.position() - image.getWidth() + planeY.getRowStride()));
        }

        // Chroma is subsampled by two in both directions, so 640x480 gives 240 rows of 320 V/U
        // pairs.
        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = planeV.getRowStride();
        int uRowStride = planeU.getRowStride();
        int vPixelStride = planeV.getPixelStride();
        int uPixelStride = planeU.getPixelStride();

        // Interleave the u and v frames, filling up the rest of the buffer.
        // Use two line buffers to improve copy speed.
        byte[] vLineBuffer = new byte[vRowStride];
        // Each line buffer holds one full chroma row with its padding, so pixel strides can be
        // stepped through in memory instead of reading the ByteBuffer byte by byte.
        byte[] uLineBuffer = new byte[uRowStride];

        // Copy the v and u values in NV21 order.
        for (int row = 0; row < chromaHeight; row++) {
            // The final row may be shorter than the row stride, so the read is capped at what
            // remains; reading a full stride there would throw BufferUnderflowException.
            bufferV.get(vLineBuffer, 0, Math.min(vRowStride, bufferV.remaining()));
            bufferU.get(uLineBuffer, 0, Math.min(uRowStride, bufferU.remaining()));
            int vLineBufferPosition = 0;
            int uLineBufferPosition = 0;

            for (int col = 0; col < chromaWidth; col++) {
                // NV21 stores V before U for each pair. With a pixel stride of 2, every second
                // byte of the row is taken.
                data[pos++] = vLineBuffer[vLineBufferPosition];
                data[pos++] = uLineBuffer[uLineBufferPosition];
                vLineBufferPosition += vPixelStride;
                uLineBufferPosition += uPixelStride;
            }
        }

        // With null strides YuvImage treats the rows as tightly packed at the given width, which
        // matches how data was filled above.
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, image.getWidth(),
                image.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Construct the Exif data from defaults, the image info and the rotation.
        ExifDataBuilder exifBuilder = new ExifDataBuilder(ByteOrder.BIG_ENDIAN);
        ArrayList attributes = exifBuilder.attributes;
        // These baseline tags are written first, so later calls can replace them with values from
        // the image info and the rotation.
        exifBuilder.setAttribute("Orientation", attributes, String.valueOf(1));
        exifBuilder.setAttribute("XResolution", attributes, "72/1");
        exifBuilder.setAttribute("YResolution", attributes, "72/1");
        exifBuilder.setAttribute("ResolutionUnit", attributes, String.valueOf(2));
        exifBuilder.setAttribute("YCbCrPositioning", attributes, String.valueOf(1));
        exifBuilder.setAttribute("Make", attributes, Build.MANUFACTURER);
        exifBuilder.setAttribute("Model", attributes, Build.MODEL);
        // The frame's capture data, when present, is added before the rotation and size, so those
        // two are applied after it.
        if (image.getImageInfo() != null) {
            image.getImageInfo().populateExifData(exifBuilder);
        }
        exifBuilder.setOrientationDegrees(rotationDegrees);
        exifBuilder.setAttribute("ImageWidth", attributes, String.valueOf(image.getWidth()));
        exifBuilder.setAttribute("ImageLength", attributes, String.valueOf(image.getHeight()));
        // The builder's attributes are split into per-directory maps. The defaults below are added
        // only to directories that already hold at least one entry.
        ArrayList directories = Collections.list(new ExifDirectoryEnumeration(exifBuilder));
        if (!((Map) directories.get(1)).isEmpty()) {
            exifBuilder.putDefault("ExposureProgram", String.valueOf(0), directories);
            exifBuilder.putDefault("ExifVersion", "0230", directories);
            exifBuilder.putDefault("ComponentsConfiguration", "1,2,3,0", directories);
            exifBuilder.putDefault("MeteringMode", String.valueOf(0), directories);
            exifBuilder.putDefault("LightSource", String.valueOf(0), directories);
            exifBuilder.putDefault("FlashpixVersion", "0100", directories);
            exifBuilder.putDefault("FocalPlaneResolutionUnit", String.valueOf(2), directories);
            exifBuilder.putDefault("FileSource", String.valueOf(3), directories);
            exifBuilder.putDefault("SceneType", String.valueOf(1), directories);
            exifBuilder.putDefault("CustomRendered", String.valueOf(0), directories);
            exifBuilder.putDefault("SceneCaptureType", String.valueOf(0), directories);
            exifBuilder.putDefault("Contrast", String.valueOf(0), directories);
            exifBuilder.putDefault("Saturation", String.valueOf(0), directories);
            exifBuilder.putDefault("Sharpness", String.valueOf(0), directories);
        }
        // GPS reference defaults are added only when the third directory already has GPS data,
        // such as coordinates from the image info.
        if (!((Map) directories.get(2)).isEmpty()) {
            exifBuilder.putDefault("GPSVersionID", "2300", directories);
            exifBuilder.putDefault("GPSSpeedRef", "K", directories);
            exifBuilder.putDefault("GPSTrackRef", "T", directories);
            exifBuilder.putDefault("GPSImgDirectionRef", "T", directories);
            exifBuilder.putDefault("GPSDestBearingRef", "T", directories);
            exifBuilder.putDefault("GPSDestDistanceRef", "K", directories);
        }

        // The byte order is the big-endian one chosen when the builder was created.
        ExifAttributes exifData = new ExifAttributes(exifBuilder.byteOrder, directories);
        // compressToJpeg writes through this wrapper, so the Exif directories reach out together
        // with the compressed image.
        ExifJpegWriter exifOutputStream = new ExifJpegWriter(out, exifData);

        Rect cropRectFinal;
        // A null crop encodes the whole frame, from (0, 0) to (width, height).
        cropRectFinal = cropRect == null
                ? new Rect(0, 0, image.getWidth(), image.getHeight()) : cropRect;

        // compressToJpeg reports failure by returning false rather than throwing, so it is turned
        // into the checked ImageEncodeException here.
        if (!yuv.compressToJpeg(cropRectFinal, jpegQuality, exifOutputStream)) {
            throw new ImageEncodeException("YuvImage failed to encode jpeg.");
        }
        return out.toByteArray();
    }
}
