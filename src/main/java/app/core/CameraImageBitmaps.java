/*
 * Turns one camera frame into a Bitmap by branching on its format, tested in a fixed order:
 * RGBA_8888, then YUV_420_888, then JPEG or JPEG_R. Any other format ends in
 * IllegalArgumentException. The RGBA and JPEG branches read only the frame's first plane, while
 * the YUV branch hands the whole frame to ImageProcessingUtil. Every path either returns a
 * non-null Bitmap or throws, so callers never receive null.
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

/** Camera frames to bitmaps (moved out of TileMath). */
public final class CameraImageBitmaps {

    /**
     * RGBA frames are copied row by row using the row stride. YUV frames are converted. JPEG and
     * JPEG_R bytes are decoded.
     */
    public static Bitmap toBitmap(CameraImage image) {
        int format = image.getFormat();
        if (format == PixelFormat.RGBA_8888) {
            // The bitmap takes the frame's own width and height, and ARGB_8888 stores four bytes
            // per pixel, the same size as an RGBA_8888 pixel.
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                    Bitmap.Config.ARGB_8888);
            ((Buffer) image.getPlanes()[0].getBuffer()).rewind();
            // The rewind just above moves the buffer to position 0 before it is passed on with the
            // plane's row stride, so bytes consumed by an earlier read of this buffer are not
            // skipped.
            ImageProcessingUtil.e(
                bitmap, image.getPlanes()[0].getBuffer(),
                image.getPlanes()[0].getRowStride());
            return bitmap;
        }
        if (format == ImageFormat.YUV_420_888) {
            // Here the whole frame is passed rather than its first plane, since a YUV_420_888
            // frame keeps its luma and two chroma channels in three planes.
            return ImageProcessingUtil.b(image);
        }
        // 4101 is ImageFormat.JPEG_R
        if (format != ImageFormat.JPEG && format != 4101) {
            throw new IllegalArgumentException(
                    "Incorrect image format of the input image proxy: " + image.getFormat()
                            + ", only ImageFormat.YUV_420_888 and PixelFormat.RGBA_8888 are supported");
        }
        // A second gate: a format that passed the check above but is refused by
        // TileMath.isJpegOrRgbaFormat still throws, with a message that names only the format.
        if (!TileMath.isJpegOrRgbaFormat(image.getFormat())) {
            throw new IllegalArgumentException(
                    "Incorrect image format of the input image proxy: "
                            + image.getFormat());
        }
        // The whole capacity is read after a rewind, so the result does not depend on the buffer's
        // current position or limit.
        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
        int numBytes = byteBuffer.capacity();
        // The array is sized to the buffer's capacity, not to its remaining bytes. For example, a
        // capacity of 500000 gives a 500000-byte array.
        byte[] bytes = new byte[numBytes];
        ((Buffer) byteBuffer).rewind();
        byteBuffer.get(bytes);
        // Null options decode with BitmapFactory's defaults, at full size with no sampling.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, numBytes, null);
        // BitmapFactory returns null for bytes it cannot decode. That case is turned into an
        // exception instead of a null result.
        if (bitmap == null) {
            throw new UnsupportedOperationException("Decode jpeg byte array failed");
        }
        return bitmap;
    }
}
