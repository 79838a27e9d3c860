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

/**
 * Static helpers for map tile keys, camera frames, permissions and the PDF report, plus one
 * abstract location callback.
 */
public abstract class TileMath {

    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");

    public static final int TILE_SPAN;

    public static final ProjectionFn tileCache;

    static {
        // 2^29 = 536870912: the width of each of the x and y fields inside a tile key.
        TILE_SPAN = 1 << 29;
        tileCache = new ProjectionFn(15);
    }

    /**
     * Parses a timestamp, trying several formats in turn; returns null for blank or unparseable input.
     */
    public static Instant parseInstant(String value) {
        // Formats are tried from strictest to loosest and the first success wins. Values without
        // an offset are read as UTC.
        String trimmed = StringUtils.trim(value).toString();
        boolean blank = StringUtils.isBlank(trimmed);
        // Stays null for blank input and when every format fails.
        Instant instant = null;
        if (!blank) {
            try {
                instant = Instant.parse(trimmed);
            } catch (Throwable e) {
                CoroutineUtils.createFailure(e);
                try {
                    instant = OffsetDateTime.parse(trimmed).toInstant();
                } catch (Throwable e1) {
                    CoroutineUtils.createFailure(e1);
                    try {
                        instant = OffsetDateTime.parse(trimmed, DateFormats.offsetFormatter).toInstant();
                    } catch (Throwable e2) {
                        CoroutineUtils.createFailure(e2);
                        try {
                            instant = LocalDateTime.parse(trimmed, DateFormats.localFormatter)
                                    .atZone(ZoneOffset.UTC).toInstant();
                        } catch (Throwable e3) {
                            CoroutineUtils.createFailure(e3);
                            try {
                                instant = LocalDateTime.parse(trimmed, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                                        .atZone(ZoneOffset.UTC).toInstant();
                            } catch (Throwable e4) {
                                CoroutineUtils.createFailure(e4);
                            }
                        }
                    }
                }
            }
        }
        return instant;
    }

    /**
     * A CompletedExceptionally is unwrapped into a failure result of its cause. Any other state passes
     * through unchanged.
     */
    public static final Object toResult(Object state) {
        return state instanceof CompletedExceptionally
                ? CoroutineUtils.createFailure(((CompletedExceptionally) state).cause) : state;
    }

    /**
     * Always throws. The message carries the axis name, the rejected value and the zoom.
     */
    public static void throwTileIndexOutOfRange(int zoom, int value, String which) {
        throw new IllegalArgumentException(new StringBuilder("MapTileIndex: ")
                        .append(which)
                        .append(" (")
                        .append(value)
                        .append(") is too big (zoom=").append(zoom).append(")").toString());
    }

    /**
     * Gives the path from the zoom (top bits), then x, then y. For example, the key from
     * tileKey(2, 3, 1) gives zoom 2, x 3 and y 1.
     */
    public static String tileKeyPath(long tileKey) {
        int x = tileX(tileKey);
        int y = tileY(tileKey);
        return new StringBuilder("/").append((int) (tileKey >> 58)).append("/").append(x).append("/").append(y).toString();
    }

    /**
     * One output: a value in [0, 1] is taken as a probability, and anything else goes through a
     * sigmoid (2.0 becomes about 0.88). Two or more outputs: only the first two count. An empty
     * array throws at out[0].
     */
    public static float toProbability(float[] out) {
        float score;
        if (out.length == 1) {
            score = out[0];
            // We don't know if it's logit or prob yet; apply sigmoid if needed
            if (!(0.0f <= score && score <= 1.0f)) {
                // Sigmoid of the raw score: 1 / (1 + e^-x).
                score = (float) (1.0 / (1.0 + Math.exp(-score)));
            }
        }
        else {
            float s0 = out[0];
            float s1 = out[1 > (out.length-1) ? (out.length-1) : 1];

            // If either is outside [0,1], assume logits and softmax
            boolean looksProb =
                    (0.0f <= s0 && s0 <= 1.0f) &&
                    (0.0f <= s1 && s1 <= 1.0f) &&
                    (s0 + s1 <= 1.01f); // tiny slack

            // Already probabilities, so the second class is taken as-is.
            if (looksProb) {
                score = s1;
            } else {
                // The max is subtracted before exp to keep the exponentials from overflowing. For
                // example, s0 = 1 and s1 = 3 give 1 / (1 + e^-2) ≈ 0.881.
                float maxLogit = Math.max(s0, s1);
                double e0 = Math.exp(s0 - maxLogit);
                double e1 = Math.exp(s1 - maxLogit);
                double sumE = e0 + e1;
                score = (float) (e1 / sumE);
            }
        }
        return score;
    }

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
        // The copy below assumes three planes laid out as Y, U, V. Any other format is rejected
        // before any plane is touched.
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException(
                    "Incorrect image format of the input image proxy: " + image.getFormat());
        }

        ImagePlane planeY = image.getPlanes()[0];
        ImagePlane planeU = image.getPlanes()[1];
        ImagePlane planeV = image.getPlanes()[2];

        // Buffers are rewound so the copy starts at byte 0 even if the planes were read before.
        ByteBuffer bufferY = planeY.getBuffer();
        ByteBuffer bufferU = planeU.getBuffer();
        ByteBuffer bufferV = planeV.getBuffer();

        ((Buffer) bufferY).rewind();
        ((Buffer) bufferU).rewind();
        ((Buffer) bufferV).rewind();

        int ySize = bufferY.remaining();
        int pos = 0;

        // Y takes width*height and NV21 chroma takes width*height/2. For example, 640x480 needs
        // 153600 chroma bytes: 240 rows of 320 V/U pairs.
        byte[] data = new byte[ySize + (image.getHeight() * image.getWidth() / 2)];

        // Only width bytes per row are copied. The row-stride padding is skipped by moving the
        // position ahead. The move is capped at ySize because the last row may be shorter than a
        // full stride.
        for (int row = 0; row < image.getHeight(); row++) {
            bufferY.get(data, pos, image.getWidth());
            pos += image.getWidth();
            ((Buffer) bufferY).position(
                    Math.min(ySize, bufferY.position() - image.getWidth() + planeY.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = planeV.getRowStride();
        int uRowStride = planeU.getRowStride();
        int vPixelStride = planeV.getPixelStride();
        int uPixelStride = planeU.getPixelStride();

        // Interleave the u and v frames, filling up the rest of the buffer.
        // Use two line buffers to improve copy speed.
        byte[] vLineBuffer = new byte[vRowStride];
        // Each line buffer holds one full stride. The read below uses min(stride, remaining)
        // because the final chroma row can end before a full stride.
        byte[] uLineBuffer = new byte[uRowStride];

        // Copy the v and u values in NV21 order.
        for (int row = 0; row < chromaHeight; row++) {
            // NV21 wants V before U in each pair. The pixel stride steps over interleaved or
            // padded samples in each plane's row.
            bufferV.get(vLineBuffer, 0, Math.min(vRowStride, bufferV.remaining()));
            bufferU.get(uLineBuffer, 0, Math.min(uRowStride, bufferU.remaining()));
            int vLineBufferPosition = 0;
            int uLineBufferPosition = 0;

            for (int col = 0; col < chromaWidth; col++) {
                data[pos++] = vLineBuffer[vLineBufferPosition];
                data[pos++] = uLineBuffer[uLineBufferPosition];
                vLineBufferPosition += vPixelStride;
                uLineBufferPosition += uPixelStride;
            }
        }

        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, image.getWidth(),
                image.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Construct the Exif data from defaults, the image info and the rotation.
        ExifDataBuilder exifBuilder = new ExifDataBuilder(ByteOrder.BIG_ENDIAN);
        // The defaults are set before the image info fills in its fields, so values from the image
        // info can replace them. The rotation is applied after both steps.
        ArrayList attributes = exifBuilder.attributes;
        exifBuilder.setAttribute("Orientation", attributes, String.valueOf(1));
        exifBuilder.setAttribute("XResolution", attributes, "72/1");
        exifBuilder.setAttribute("YResolution", attributes, "72/1");
        exifBuilder.setAttribute("ResolutionUnit", attributes, String.valueOf(2));
        exifBuilder.setAttribute("YCbCrPositioning", attributes, String.valueOf(1));
        exifBuilder.setAttribute("Make", attributes, Build.MANUFACTURER);
        exifBuilder.setAttribute("Model", attributes, Build.MODEL);
        if (image.getImageInfo() != null) {
            image.getImageInfo().populateExifData(exifBuilder);
        }
        exifBuilder.setOrientationDegrees(rotationDegrees);
        exifBuilder.setAttribute("ImageWidth", attributes, String.valueOf(image.getWidth()));
        exifBuilder.setAttribute("ImageLength", attributes, String.valueOf(image.getHeight()));
        // Defaults are added only to a directory that already has entries, so an empty directory
        // stays empty in the output.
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
        if (!((Map) directories.get(2)).isEmpty()) {
            exifBuilder.putDefault("GPSVersionID", "2300", directories);
            exifBuilder.putDefault("GPSSpeedRef", "K", directories);
            exifBuilder.putDefault("GPSTrackRef", "T", directories);
            exifBuilder.putDefault("GPSImgDirectionRef", "T", directories);
            exifBuilder.putDefault("GPSDestBearingRef", "T", directories);
            exifBuilder.putDefault("GPSDestDistanceRef", "K", directories);
        }

        ExifAttributes exifData = new ExifAttributes(exifBuilder.byteOrder, directories);
        ExifJpegWriter exifOutputStream = new ExifJpegWriter(out, exifData);

        Rect cropRectFinal;
        // A null crop encodes the whole frame.
        cropRectFinal = cropRect == null
                ? new Rect(0, 0, image.getWidth(), image.getHeight()) : cropRect;

        // The Exif data goes in through ExifJpegWriter, which wraps the same stream that supplies
        // the returned bytes.
        if (!yuv.compressToJpeg(cropRectFinal, jpegQuality, exifOutputStream)) {
            throw new ImageEncodeException("YuvImage failed to encode jpeg.");
        }
        return out.toByteArray();
    }

    /**
     * Returns PERMISSION_GRANTED, PERMISSION_DENIED, or -2 when the permission is held but its app
     * op is not allowed.
     */
    public static int checkAppOpPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();

        int result = context.checkPermission(permission, pid, uid);
        // The app op is consulted only when the plain permission is granted.
        if (result == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String opName = AppOpsManager.permissionToOp(permission);

        // A permission with no app op is decided by the permission check alone.
        if (opName != null) {
            if (packageName == null) {
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                // With no package name and no package for the uid, there is nothing to check the
                // op against, so the result is denied.
                if (packages == null || packages.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packages[0];
            }
            int uidActual = android.os.Process.myUid();
            String packageNameActual = context.getPackageName();
            int mode;
            if (uidActual == uid && Objects.equals(packageNameActual, packageName)) {
                // From Q on, the calling uid is checked first. The app's own uid and effective
                // package are checked only when that first check returns 0 (allowed).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    int callingUid = Binder.getCallingUid();
                    if (appOpsManager == null) {
                        // A missing AppOpsManager counts as mode 1, which is not MODE_ALLOWED, so
                        // the result is -2.
                        mode = 1;
                    } else {
                        mode = appOpsManager.checkOpNoThrow(opName, callingUid, packageName);
                    }
                    if (mode == 0) {
                        String opPackageName = context.getOpPackageName();
                        mode = appOpsManager != null
                                ? appOpsManager.checkOpNoThrow(opName, uid, opPackageName) : 1;
                    }
                } else {
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(
                        opName, packageName
                    );
                }
            } else {
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(
                        opName, packageName);
            }
            if (mode != AppOpsManager.MODE_ALLOWED) {
                // Denied by the app op
                return -2;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /// Subclasses handle location updates here.
    public abstract void onLocationResult(LocationResult result);

    /**
     * Values below min give min and values above max give max. For example, clampFloat(1.5f, 0f,
     * 1f) is 1f.
     */
    public static float clampFloat(float value, float min, float max) {
        return (value < min) ? min : (value > max) ? max : value;
    }

    public static int clampInt(int value, int min, int max) {
        return (value < min) ? min : (value > max) ? max : value;
    }

    /**
     * RGBA frames are copied row by row using the row stride. YUV frames are converted. JPEG and
     * JPEG_R bytes are decoded.
     */
    public static Bitmap toBitmap(CameraImage image) {
        int format = image.getFormat();
        if (format == PixelFormat.RGBA_8888) {
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                    Bitmap.Config.ARGB_8888);
            ((Buffer) image.getPlanes()[0].getBuffer()).rewind();
            ImageProcessingUtil.e(
                bitmap, image.getPlanes()[0].getBuffer(),
                image.getPlanes()[0].getRowStride());
            return bitmap;
        }
        if (format == ImageFormat.YUV_420_888) {
            return ImageProcessingUtil.b(image);
        }
        // 4101 is ImageFormat.JPEG_R
        if (format != ImageFormat.JPEG && format != 4101) {
            throw new IllegalArgumentException(
                    "Incorrect image format of the input image proxy: " + image.getFormat()
                            + ", only ImageFormat.YUV_420_888 and PixelFormat.RGBA_8888 are supported");
        }
        if (!isJpegOrRgbaFormat(image.getFormat())) {
            throw new IllegalArgumentException(
                    "Incorrect image format of the input image proxy: "
                            + image.getFormat());
        }
        // The whole capacity is read after a rewind, so the result does not depend on the buffer's
        // current position or limit.
        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
        int numBytes = byteBuffer.capacity();
        byte[] bytes = new byte[numBytes];
        ((Buffer) byteBuffer).rewind();
        byteBuffer.get(bytes);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, numBytes, null);
        // BitmapFactory returns null for bytes it cannot decode. That case is turned into an
        // exception instead of a null result.
        if (bitmap == null) {
            throw new UnsupportedOperationException("Decode jpeg byte array failed");
        }
        return bitmap;
    }

    /**
     * Draws the first page: number and date header, title, subtitle, parcel rows, body text, and
     * the executor line when one is given.
     */
    public static void drawReportPage(PdfReportWriter writer, ReportExportDraft draft, ReportTemplate template, ProjectEntity project) {
        String title = draft.title;
        if (StringUtils.isBlank(title)) {
            title = template.title;
        }
        String subtitle = template.subtitle;
        if (StringUtils.isBlank(subtitle)) {
            subtitle = "\u10db\u10ec\u10d5\u10d0\u10dc\u10d4 \u10dc\u10d0\u10e0\u10d2\u10d0\u10d5\u10d4\u10d1\u10d8\u10e1 (\u10ee\u10d4-\u10db\u10ea\u10d4\u10dc\u10d0\u10e0\u10d4\u10d4\u10d1\u10d8\u10e1) \u10d0\u10e6\u10ec\u10d4\u10e0\u10d0, \u10e8\u10d4\u10e4\u10d0\u10e1\u10d4\u10d1\u10d0 \u10d3\u10d0 \u10db\u10dd\u10d5\u10da\u10d0/\u10d0\u10db\u10dd\u10e6\u10d4\u10d1\u10d8\u10e1 \u10d3\u10d0\u10e1\u10d9\u10d5\u10dc\u10d0";
        }
        String reportNumber = draft.reportNumber;
        String reportDate = draft.reportDate;

        // ── Header: report number + date ──
        {
            // The header starts 4 below the top offset, which is 46 with the status colour and 42
            // without. The text baseline sits one text height below that.
            float headerY = writer.cursorY = (writer.hasStatusColor() ? 46f : 42f) + 4f;
            Paint meta = writer.captionPaint;
            float baseline = meta.getTextSize() + headerY;
            if (!StringUtils.isBlank(reportNumber))
                writer.canvas.drawText("\u2116 ".concat(reportNumber), writer.marginLeft, baseline, meta);
            if (!StringUtils.isBlank(reportDate)) {
                float w = meta.measureText(reportDate);
                // Right-aligned: the measured width is subtracted from the right edge of the
                // content.
                writer.canvas.drawText(reportDate, writer.contentRight - w, baseline, meta);
            }
            writer.cursorY = baseline + 14f;
        }

        // Title (centered, falls back to a default)
        TextPaint titlePaint = writer.titlePaint;
        // NUL characters become spaces before trimming, so they neither print nor hide an
        // otherwise blank title.
        String titleText = title.toString();
        String cleaned;
        if (titleText != null) {
            cleaned = StringUtils.trim(StringComparer.replace(titleText, '\0', ' ')).toString();
        } else {
            cleaned = null;
        }
        String displayTitle = StringUtils.trim(cleaned == null ? "" : cleaned).toString();
        if (StringUtils.isBlank(displayTitle)) {
            displayTitle = "\u10d3\u10d0\u10e1\u10d9\u10d5\u10dc\u10d0";
        }
        // A title without any whitespace is spread out letter by letter
        int i = 0;
        // The loop stops at the first whitespace. A title with no whitespace gets spaces between
        // its characters, so "ABC" becomes "A B C". An empty title stays empty.
        while (true) {
            if (i >= displayTitle.length()) {
                int length = displayTitle.length();
                List letters;
                if (length != 0) {
                    if (length != 1) {
                        ArrayList chars = new ArrayList<>(displayTitle.length());
                        letters = chars;
                        for (int c = 0; c < displayTitle.length(); c++) {
                            chars.add(Character.valueOf(displayTitle.charAt(c)));
                        }
                    } else {
                        letters = DeviceUtils.singletonList(displayTitle.charAt(0));
                    }
                } else {
                    letters = EmptyListHolder.INSTANCE;
                }
                displayTitle = CollectionsKt.joinToString(letters, " ", "", "", -1, "...", null);
                break;
            }
            if (CharsKt.isWhitespace(displayTitle.charAt(i))) {
                break;
            }
            i++;
        }
        writer.drawCenteredText(displayTitle, titlePaint, 8f);

        // Subtitle
        writer.drawCenteredText(subtitle, writer.headerPaint, 16f);

        // ── Parcel info rows ──
        List parcels = draft.parcels;
        // With no parcels, a single parcel is built from the project address and the draft's
        // label, or the project name when the label is blank.
        if (parcels.isEmpty()) {
            String parcelLabel = draft.parcelLabel;
            String label = StringUtils.isBlank(parcelLabel) ? project.name : parcelLabel;
            parcels = DeviceUtils.singletonList(new ParcelItem(project.address, 57, label, null, null));
        }

        writer.cursorY += 4f;
        for (ParcelItem p : (List<ParcelItem>) parcels) {
            // Blank fields are skipped, so a parcel with only an address draws a single row. The
            // note row has an empty key.
            if (!StringUtils.isBlank(p.address)) writer.drawKeyValue("\u10db\u10d8\u10e1\u10d0\u10db\u10d0\u10e0\u10d7\u10d8", p.address, true);
            if (!StringUtils.isBlank(p.cadastralCode)) writer.drawKeyValue("\u10e1\u10d0\u10d9\u10d0\u10d3\u10d0\u10e1\u10e2\u10e0\u10dd \u10d9\u10dd\u10d3\u10d8", p.cadastralCode, true);
            if (!StringUtils.isBlank(p.area)) writer.drawKeyValue("\u10e4\u10d0\u10e0\u10d7\u10dd\u10d1\u10d8", p.area, true);
            if (!StringUtils.isBlank(p.owner)) writer.drawKeyValue("\u10db\u10d4\u10e1\u10d0\u10d9\u10e3\u10d7\u10e0\u10d4", p.owner, true);
            if (!StringUtils.isBlank(p.note)) writer.drawKeyValue("", p.note, false);
            writer.cursorY += 2f;
        }

        // ── Body: template intro + request + template closing ──
        StringBuilder raw = new StringBuilder();
        // The three parts are joined with a blank line between them. The final trim removes the
        // trailing separator when the closing text is missing.
        if (!StringUtils.isBlank(template.introText)) {
            raw.append(StringUtils.trim(template.introText).toString());
            raw.append("\n\n");
        }
        if (!StringUtils.isBlank(draft.requestText)) {
            raw.append(StringUtils.trim(draft.requestText).toString());
            raw.append("\n\n");
        }
        if (!StringUtils.isBlank(template.closingText)) {
            raw.append(StringUtils.trim(template.closingText).toString());
        }
        String body = StringUtils.trim(raw.toString()).toString();
        boolean bodyBlank = StringUtils.isBlank(body);
        TextPaint bodyPaint = writer.bodyPaint;
        if (!bodyBlank) {
            PdfReportWriter.drawParagraph(writer, body, bodyPaint, 10f, null, 24);
        }
        String executorName = draft.executorName;
        if (!StringUtils.isBlank(executorName)) {
            String reqText = "\u10db\u10dd\u10d7\u10ee\u10dd\u10d5\u10dc\u10d8\u10e1 \u10dd\u10e0\u10d2\u10d0\u10dc\u10d8\u10d6\u10d0\u10ea\u10d8\u10d0: ".concat(executorName);
            PdfReportWriter.drawParagraph(writer, reqText, bodyPaint, 6f, null, 24);
        }
    }

    /**
     * Draws the conclusion page and, if enabled, the executor/expert block with the signature.
     */
    public static void drawExpertBlock(Context context, PdfReportWriter writer, ReportExportDraft draft, ReportTemplate template, LoadedImage signatureResult) {
        writer.startNewPage();

        StringBuilder raw = new StringBuilder();
        // The draft's conclusion takes the place of the template's. The template text is used only
        // when the draft's is blank.
        if (!StringUtils.isBlank(draft.conclusion)) {
            raw.append(StringUtils.trim(draft.conclusion).toString());
        } else {
            String templateConclusion = template.conclusion;
            if (!StringUtils.isBlank(templateConclusion)) {
                raw.append(StringUtils.trim(templateConclusion).toString());
            }
        }
        String conclusion = StringUtils.trim(raw.toString()).toString();
        boolean conclusionBlank = StringUtils.isBlank(conclusion);
        TextPaint bodyPaint = writer.bodyPaint;
        if (!conclusionBlank) {
            PdfReportWriter.drawParagraph(writer, conclusion, bodyPaint, 12f,
                    Layout.Alignment.ALIGN_NORMAL, 16);
        }

        if (draft.includeSignature) {
            String signaturePath;
            if (signatureResult != null) {
                signaturePath = signatureResult.path;
            } else {
                signaturePath = null;
            }
            int signatureTint;
            // Each signature colour option has a fixed tint. An ordinal outside 0..5 throws.
            switch (draft.signatureColor.ordinal()) {
                case 0:
                    signatureTint = -15658735;
                    break;
                case 1:
                    signatureTint = -15374912;
                    break;
                case 2:
                    signatureTint = -12409355;
                    break;
                case 3:
                    signatureTint = -15064194;
                    break;
                case 4:
                    signatureTint = -14983648;
                    break;
                case 5:
                    signatureTint = -4776932;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            String executorName = draft.executorName;
            String expertName = draft.expertName;
            String phone = draft.phone;
            String email = draft.email;

            float contentWidth = writer.contentWidth;
            float signatureWidth = contentWidth * 0.34f;
            float blockHeight = Math.max(82f, 108f);
            // Space for the whole block is reserved before drawing, so the block is not split
            // across pages.
            writer.ensureSpace(blockHeight + 8f);
            float top = writer.cursorY;
            float left = writer.marginLeft;
            float rightColumnX = 0.36f * contentWidth + left;
            float firstLineY = top + 12f;
            Canvas canvas = writer.canvas;
            float rightValueX = 0.62f * contentWidth + left;
            TextPaint labelPaint = writer.sectionPaint;
            // The signature area is 34% of the content width, centred horizontally.
            float signatureX = (contentWidth - signatureWidth) / 2f + left;

            // Left column: executor with contacts
            canvas.drawText("\u10e8\u10d4\u10db\u10e1\u10e0\u10e3\u10da\u10d4\u10d1\u10d4\u10da\u10d8", left, firstLineY, labelPaint);
            float secondLineY = firstLineY + 13f;
            float lineY;
            if (!StringUtils.isBlank(executorName)) {
                writer.canvas.drawText(executorName, left, secondLineY, bodyPaint);
                lineY = 13f + secondLineY;
            } else {
                lineY = secondLineY;
            }
            if (!StringUtils.isBlank(phone)) {
                lineY = writer.drawIconLine(context, R.drawable.ic_phone, phone, left, lineY);
            }
            if (!StringUtils.isBlank(phone)) {
                lineY = writer.drawIconLine(context, R.drawable.ic_whatsapp, phone, left, lineY);
            }
            if (!StringUtils.isBlank(email)) {
                writer.drawIconLine(context, R.drawable.ic_email, email, left, lineY);
            }

            // Right column: expert labels and names
            writer.canvas.drawText("\u10db\u10d4\u10e2\u10e7\u10d4\u10d5\u10d4-\u10d4\u10e5\u10e1\u10de\u10d4\u10e0\u10e2\u10d8:",
                    rightColumnX, firstLineY, labelPaint);
            if (!StringUtils.isBlank(expertName)) {
                writer.canvas.drawText(expertName, rightValueX, firstLineY, bodyPaint);
            }
            writer.canvas.drawText("\u10d3\u10d4\u10dc\u10d3\u10e0\u10dd\u10da\u10dd\u10d2\u10d8:", rightColumnX, secondLineY, labelPaint);
            if (!StringUtils.isBlank(expertName)) {
                writer.canvas.drawText(expertName, rightValueX, secondLineY, bodyPaint);
            }

            float signatureY = top + 36f;
            if (signaturePath != null && !StringUtils.isBlank(signaturePath) && new File(signaturePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(signaturePath, options);
                if (bitmap != null) {
                    Object processed;
                    try {
                        processed = SignatureBitmaps.prepare(bitmap);
                    } catch (Throwable e) {
                        processed = CoroutineUtils.createFailure(e);
                    }
                    // Falls back to the decoded bitmap if preparing it failed
                    Bitmap signature = ((PreparedBitmap) (processed instanceof Failure2
                            ? new PreparedBitmap(bitmap, false) : processed)).bitmap;
                    try {
                        // Scaled to fit both the width and a 58-unit height, and never enlarged
                        // because of the cap at 1. For example, a 600x200 image with a 170 width
                        // gives min(0.283, 0.29, 1) = 0.283, which draws at 170x56.7.
                        float scale = Math.min(signatureWidth / signature.getWidth(),
                                Math.min(58f / signature.getHeight(), 1f));
                        float drawWidth = signature.getWidth() * scale;
                        float drawHeight = signature.getHeight() * scale;
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // SRC_IN keeps the signature's alpha and replaces its colour with the
                        // tint.
                        paint.setColorFilter(new PorterDuffColorFilter(signatureTint, PorterDuff.Mode.SRC_IN));
                        writer.canvas.drawBitmap(signature, null,
                                new RectF(signatureX, signatureY, signatureX + drawWidth, drawHeight + signatureY), paint);
                    } finally {
                        // Recycled even if drawing throws. When preparing failed, this is the
                        // decoded bitmap itself.
                        signature.recycle();
                    }
                }
            } else {
                // No signature image: draw a line to sign on
                Canvas lineCanvas = writer.canvas;
                // The line sits 6 above the bottom of the 58-unit signature area.
                float lineYPos = signatureY + 58f - 6f;
                lineCanvas.drawLine(signatureX, lineYPos, signatureX + signatureWidth, lineYPos, writer.rulePaint);
            }
            // The cursor moves by the fixed block height whatever the columns actually drew.
            writer.cursorY = top + blockHeight + 12f;
        }
    }

    /**
     * Draws one table of tree records per species group.
     */
    public static void drawTreeTable(PdfReportWriter writer, RegressionSolver grid, ArrayList<SpeciesGroup> speciesGroups) {
        int index = 1;
        for (SpeciesGroup group : speciesGroups) {
            // A group heading starts a new page when less than 120 units remain, so a heading is
            // not left without rows under it.
            if (writer.cursorY > writer.getContentBottom() - 120f) writer.startNewPage();

            // — Table header —
            String heading = "\u10ea\u10ee\u10e0\u10d8\u10da\u10d8 N" + index;
            PdfReportWriter tableWriter = (PdfReportWriter) grid.writer;
            PdfReportWriter.drawParagraph(tableWriter, heading, tableWriter.subheaderPaint, 6f, null, 24);
            String code = group.code;
            String vProcedural = StringUtils.isBlank(code)
                    ? "\u10e1\u10d0\u10d9\u10d0\u10d3\u10d0\u10e1\u10e2\u10e0\u10dd \u10d9\u10dd\u10d3\u10d8"
                    : "\u10e1\u10d0\u10d9\u10d0\u10d3\u10d0\u10e1\u10e2\u10e0\u10dd \u10d9\u10dd\u10d3\u10d8 N ".concat(code);
            PdfReportWriter.drawParagraph(tableWriter, vProcedural, tableWriter.headerPaint, 6f, null, 24);
            grid.modified = true;
            grid.layoutTable();

            // — Measure + render rows —
            for (TreeRecordEntity record : (List<TreeRecordEntity>) group.records) {
                // Measure row height based on tallest cell
                ArrayList columns = (ArrayList) grid.columns;
                // One text layout per column, in column order. The drawing loop below reads them
                // back by the same index.
                ArrayList repairProofs = new ArrayList<>(CollectionSizes.sizeOrDefault(columns, 10));
                LazyValue widths = (LazyValue) grid.source;
                int col = 0;
                for (Object element : columns) {
                    ReportItem spec = (ReportItem) element;
                    String value;
                    switch (spec.key) {
                        case "species":
                            value = record.species;
                            break;
                        case "condition":
                            value = record.condition;
                            break;
                        case "diameter01":
                            value = record.diameter01;
                            break;
                        case "diameter13":
                            value = record.diameter13;
                            break;
                        case "note":
                            value = record.note;
                            break;
                        case "treeNumber":
                            value = PageRanges.recordLabel(record);
                            break;
                        // Column keys not listed here draw as empty cells.
                        default:
                            value = "";
                            break;
                    }
                    String rawText;
                    String txt;
                    if (value != null && (rawText = value.toString()) != null) {
                        txt = StringUtils.trim(StringComparer.replace(rawText, '\0', ' ')).toString();
                    } else {
                        txt = null;
                    }
                    if (txt == null) {
                        txt = "";
                    }
                    // 10 units are left for cell padding. The width never drops below 1, so layout
                    // always gets a positive width.
                    int cellWidth = (int) (((float[]) widths.getValue())[col] - 10f);
                    if (cellWidth < 1) {
                        cellWidth = 1;
                    }
                    repairProofs.add(FloraHelper.DEFAULT.fitTextLayout(
                            txt, tableWriter.notePaint, cellWidth, FloraHelper.scaleFactors));
                    col++;
                }
                Iterator cellIterator = repairProofs.iterator();
                // The table needs at least one column. Without any, measuring a row throws.
                if (!cellIterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                float tallest = ((CellLayout) cellIterator.next()).height;
                while (cellIterator.hasNext()) {
                    tallest = Math.max(tallest, ((CellLayout) cellIterator.next()).height);
                }
                float rowH = tallest + 10f;

                // A row that would cross the bottom moves to a new page as a whole, and the table
                // layout is redone when the grid is marked modified.
                if (tableWriter.cursorY + rowH > tableWriter.getContentBottom()) {
                    tableWriter.startNewPage();
                    if (grid.modified) {
                        grid.layoutTable();
                    }
                }

                float rowTop = tableWriter.cursorY;
                float xOff = tableWriter.marginLeft;
                int ci = 0;
                for (Object Tfun : columns) {
                    float cellW = ((float[]) widths.getValue())[ci];
                    grid.drawBorder(xOff, rowTop, cellW, rowH);
                    grid.drawCell((CellLayout) repairProofs.get(ci), xOff, rowTop, cellW, rowH);
                    xOff += cellW;
                    ci++;
                }
                tableWriter.cursorY = rowTop + rowH;
            }

            writer.cursorY += 10f;
            index++;
        }

    }

    /**
     * Draws the photo section, one photo per slot or two per page.
     */
    public static void drawPhotoSection(Context context, PdfReportWriter writer, ReportExportDraft draft, ReportTemplate template, List<TreeRecordEntity> records) {
        boolean includeExtra = draft.includeExtraPhotos;
        ArrayList<PhotoItem> photos = new ArrayList<>();
        ProjectionFn labelSelector = new ProjectionFn(10);
        LambdaAdapter castSrc = new LambdaAdapter(labelSelector, 4);

        // Photos follow the sorted record order. Within a record, the main photo comes first and
        // then the extra photos in stored order.
        for (TreeRecordEntity Val : (List<TreeRecordEntity>) CollectionsKt.sortedWith(records, castSrc)) {
            StringBuilder sectionText = new StringBuilder();
            sectionText.append(PageRanges.recordLabel(Val));
            String speciesVal = Val.species;
            if (!StringUtils.isBlank(speciesVal)) {
                sectionText.append(" \u2014 ");
                sectionText.append(speciesVal);
            }
            String photoLabel = sectionText.toString();

            String mainPhoto = Val.photoPath;
            boolean mainBlank = StringUtils.isBlank(mainPhoto);
            String recordId = Val.id;
            // Paths whose files no longer exist are skipped, both here and for the extra photos.
            if (!mainBlank && new File(mainPhoto).exists()) {
                photos.add(new PhotoItem(mainPhoto, photoLabel, recordId));
            }

            if (includeExtra) {
                String extraRaw = Val.extraPhotoPaths;
                // Extra photo paths are stored as one "|"-separated string. Blank entries are
                // dropped.
                Iterable splitted = StringUtils.split(extraRaw, new String[]{"|"});
                ArrayList<String> filtered = new ArrayList<>();
                for (Object element : splitted) {
                    if (!StringUtils.isBlank((String) element)) {
                        filtered.add((String) element);
                    }
                }
                ArrayList<String> entries = new ArrayList<>();
                for (String path : filtered) {
                    if (new File(path).exists()) entries.add(path);
                }
                for (String path : entries) {
                    photos.add(new PhotoItem(path, photoLabel, recordId));
                }
            }
        }
        // With no photos, no photo page or heading is drawn.
        if (photos.isEmpty()) {
            return;
        }
        writer.startNewPage();
        writer.drawCenteredText(template.photoSectionTitle, writer.subheaderPaint, 14f);

        int ordinal = draft.photoLayout.ordinal();
        if (ordinal == 0) {
            for (PhotoItem p : photos) {
                // In the one-per-slot layout, any photo after the first on a page goes to a new
                // page once the cursor is past the top area plus 40.
                if (writer.cursorY > (writer.hasStatusColor() ? 46f : 42f) + 40f) {
                    writer.startNewPage();
                }
                writer.drawPhoto(context, p.path, p.label, draft.photoLayout, 0);
            }
        } else if (ordinal == 1) {
            // Two photos per page.
            ReportTemplateStore.validateGrid(2, 2);
            int size = photos.size();
            // Chunks of two. For example, 5 photos give pages of 2, 2 and 1. The capacity is
            // size/2 plus one for an odd remainder.
            ArrayList<List<PhotoItem>> pages = new ArrayList<>(size / 2 + (size % 2 == 0 ? 0 : 1));
            for (int start = 0; start >= 0 && start < size; start += 2) {
                int count = size - start;
                if (2 <= count) {
                    count = 2;
                }
                ArrayList<PhotoItem> page = new ArrayList<>(count);
                for (int k = 0; k < count; k++) {
                    page.add(photos.get(k + start));
                }
                pages.add(page);
            }
            for (List<PhotoItem> page : pages) {
                writer.startNewPage();
                int gi = 0;
                for (PhotoItem p : page) {
                    // gi is the slot on the page, 0 or 1.
                    writer.drawPhoto(context, p.path, p.label, draft.photoLayout, gi);
                    gi++;
                }
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Checks the build, package name, signing certificate and debugger; on a violation the app data is wiped.
     */
    public static void enforceAppIntegrity(Context context) {
        // Checks run in order and the first failure sets the violation. Later checks are not
        // reached.
        IntegrityViolation violation;
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            violation = IntegrityViolation.DEBUGGABLE_RELEASE;
        } else if (!Checks.areEqual(context.getPackageName(), "com.zalvorio.cam")) {
            violation = IntegrityViolation.PACKAGE_MISMATCH;
        } else {
            Object signatureMatches;
            try {
                String signerHash = TreeProfileUtils.getSignatureHash(context);
                // A blank hash, an unequal hash, or an exception while reading it all count as a
                // signature mismatch.
                signatureMatches = signerHash.length() > 0
                        && signerHash.equalsIgnoreCase("5A8366C0AA9B789FCA3B50F33BB611C32CCA26089B28438C764B2AD64F4D8AA1");
            } catch (Throwable e) {
                signatureMatches = CoroutineUtils.createFailure(e);
            }
            if (!(Boolean) (signatureMatches instanceof Failure2 ? Boolean.FALSE : signatureMatches)) {
                violation = IntegrityViolation.SIGNATURE_MISMATCH;
            } else if (!Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
                // Emulator builds are looked at but not treated as a violation
                if (StringUtils.contains(Build.FINGERPRINT, "generic", true)) {
                    StringUtils.contains(Build.MODEL, "sdk", true);
                }
                violation = null;
            } else {
                violation = IntegrityViolation.DEBUGGER_ATTACHED;
            }
        }
        // Every violation wipes the data. Since wipeAppData always throws, this method returns
        // normally only when there is no violation.
        if (violation != null) {
            switch (violation) {
                case DEBUGGABLE_RELEASE:
                    wipeAppData(context);
                    break;
                case PACKAGE_MISMATCH:
                case SIGNATURE_MISMATCH:
                    SecurityEvents.report(context, SecurityEventType.SIGNATURE_FAIL);
                    wipeAppData(context);
                    break;
                case DEBUGGER_ATTACHED:
                    SecurityEvents.report(context, SecurityEventType.SIGNATURE_FAIL);
                    wipeAppData(context);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Clears preferences, cache files and the database, then ends the process with an exception.
     */
    public static void wipeAppData(Context context) {
        // The application context is used so the same files are cleared whichever context was
        // passed in.
        Context rA = context.getApplicationContext();

        Iterator iterator = CollectionsKt.listOf(new String[]{
                "zalvorio_license",
                "category_presets",
                "custom_presets",
                "camera_preferences"
        }).iterator();
        while (iterator.hasNext()) {
            // apply() writes to disk asynchronously. The in-memory preferences are already empty
            // when this line returns.
            rA.getSharedPreferences((String) iterator.next(), 0).edit().clear().apply();
        }

        try {
            File[] cacheFiles = rA.getCacheDir().listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    String fileName = file.getName();
                    // Only cache files whose names start with "metrics" or "temp" are deleted. All
                    // other cache files are kept.
                    if (!StringUtils.startsWith(fileName, "metrics", false)) {
                        String name = file.getName();
                        if (!StringUtils.startsWith(name, "temp", false)) {
                            continue;
                        }
                    }
                    BackupFiles.delete(file);
                }
            }
        } catch (Throwable e) {
            // Failures while deleting files are caught, so the wipe goes on to the database.
            CoroutineUtils.createFailure(e);
        }

        if (rA instanceof ZalvorioApp) {
            try {
                ((ZalvorioApp) rA).getDatabase().clearAllTables();
            } catch (Throwable e) {
                CoroutineUtils.createFailure(e);
            }
        }
        // The tables are cleared through the open database first. The file is then deleted even if
        // clearing failed.
        rA.deleteDatabase("zalvorio.db");
        // Always throws, so no caller continues after a wipe.
        throw new NullPointerException("Attempt to invoke virtual method 'android.database.Cursor.getColumnIndex(java.lang.String)' on a null object reference");
    }

    /**
     * The bare name is tried, then the backtick-quoted name. The error message lists the available
     * columns, or "unknown" if they cannot be read.
     */
    public static final int getColumnIndexOrThrow(Cursor c, String name) {
        int columnIndex = c.getColumnIndex(name);
        if (columnIndex < 0) {
            columnIndex = c.getColumnIndex("`" + name + "`");
            if (columnIndex < 0) {
                columnIndex = -1;
            }
        }
        if (columnIndex >= 0) {
            return columnIndex;
        }
        String available;
        try {
            String[] columnNames = c.getColumnNames();
            StringBuilder builder = new StringBuilder();
            builder.append((CharSequence) "");
            int count = 0;
            for (String columnName : columnNames) {
                if (++count > 1) {
                    builder.append((CharSequence) ", ");
                }
                builder.append(columnName);
            }
            builder.append((CharSequence) "");
            available = builder.toString();
        } catch (Exception e) {
            available = "unknown";
        }
        throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + available);
    }

    /**
     * Below API 31 there is no stretch distance, so the result is 0.
     */
    public static float getEdgeEffectDistance(EdgeEffect effect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.getDistance();
        }
        return 0.0F;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * An attribute that is not present, or a colour that fails to inflate, gives a holder with
     * colour 0. Plain colour ints are returned without inflating anything.
     */
    public static ComplexColorHolder getNamedComplexColor(TypedArray array, XmlPullParser parser, Resources.Theme theme, String attrName, int resId) {
        if (hasAttribute(parser, attrName)) {
            TypedValue value = new TypedValue();
            array.getValue(resId, value);
            int type = value.type;
            // Plain color values
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return new ComplexColorHolder(null, null, value.data);
            }
            Resources resources = array.getResources();
            int resourceId = array.getResourceId(resId, 0);
            ComplexColorHolder color;
            try {
                color = ComplexColorHolder.inflate(resources, resourceId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                color = null;
            }
            if (color != null) {
                return color;
            }
        }
        return new ComplexColorHolder(null, null, 0);
    }

    /**
     * Only direct children of the toolbar are checked. Nested views are not searched.
     */
    public static ArrayList findTextViewsWithText(MaterialToolbar toolbar, CharSequence text) {
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView view = (TextView) child;
                if (TextUtils.equals(view.getText(), text)) {
                    list.add(view);
                }
            }
        }
        return list;
    }

    /**
     * Zoom must be 0..29, and x and y must be below 2^zoom. Zoom takes bits 58 and up, x bits
     * 29..57 and y bits 0..28. The fields do not overlap, so the additions act as ORs. Zoom 29
     * still stays below the sign bit.
     */
    public static long tileKey(int zoom, int x, int y) {
        /// Idiot-check.
        if ((zoom < 0) || (zoom > 29)) {
            throwTileIndexOutOfRange(zoom, zoom, "Zoom");
        }
        // Zoom 3 gives 8 tiles per side, so x and y range over 0..7.
        int L = 1 << zoom;  //< Tile width at this zoom.  2**Zoom.

        if ((x < 0) || (x >= L)) {
            throwTileIndexOutOfRange(zoom, x, "X");
        }
        if ((y < 0) || (y >= L)) {
            throwTileIndexOutOfRange(zoom, y, "Y");
        }
        return ((long) zoom << 58) + (((long) x) << 29) + y;
    }

    public static int tileX(long tileKey) {
        // The modulo works because valid keys are non-negative.
        return (int) ((tileKey >> 29) % TILE_SPAN);
    }

    public static int tileY(long tileKey) {
        return (int) (tileKey % TILE_SPAN);
    }

    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    /**
     * Maps a single flag 1<<n to n for n in 0..8. For example, 16 gives 4. Zero or combined flags
     * throw.
     */
    public static int typeToIndex(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
        }
    }

    public static boolean hasBackwardCompatibleCapability(CameraManagerWrapper cameraManager, String cameraId) throws CameraInitException {
        // Under Robolectric the characteristics are not read, and the answer is always true.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return true;
        }
        int[] capabilities;
        try {
            capabilities = (int[]) cameraManager.getCharacteristics(cameraId)
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        } catch (CameraAccessFailure e) {
            throw new CameraInitException(new CameraUnavailableError(e));
        }
        // Missing capabilities count as not backward compatible.
        if (capabilities != null) {
            for (int capability : capabilities) {
                // REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE
                if (capability == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the key is missing or reading it throws BufferUnderflowException. The
     * exception is logged as an error only on devices without the known quirk.
     */
    public static boolean isFlashAvailable(CameraInfoHolder cameraInfo) {
        Boolean available;
        try {
            CameraCharacteristics.Key<Boolean> key = CameraCharacteristics.FLASH_INFO_AVAILABLE;
            available = (Boolean) ((CameraCharacteristicsWrapper) cameraInfo.characteristics).get(key);
        } catch (BufferUnderflowException e) {
            if (DeviceQuirkRegistry.QUIRKS.get(FlashAvailabilityBufferUnderflowQuirk.class) != null) {
                String.format("Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].",
                        Build.MANUFACTURER, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT));
                CameraLog.isLoggable(3, "FlashAvailability");
            } else {
                CameraLog.error(e, "FlashAvailability",
                        String.format("Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.",
                        Build.MANUFACTURER, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT)));
            }
            available = Boolean.FALSE;
        }
        if (available == null) {
            CameraLog.isLoggable(5, "FlashAvailability");
        }
        return available != null ? available.booleanValue() : false;
    }

    /**
     * True only for JPEG and JPEG_R, whatever the method name says.
     */
    public static boolean isJpegOrRgbaFormat(int format) {
        // 4101 is ImageFormat.JPEG_R
        return format == ImageFormat.JPEG || format == 4101;
    }

    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, the attributes are resolved from resources alone, so theme references
        // are not resolved.
        if (theme == null) {
            return resources.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.onPullDistance(deltaDistance, displacement);
        }
        // Before API 31 the pull is applied and the whole delta is reported as consumed.
        effect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }

}
