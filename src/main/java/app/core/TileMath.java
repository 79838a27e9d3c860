/*
 * Static helpers for several app areas. Map tiles are addressed by a single long that packs zoom,
 * x and y; tileKey builds it, and tileX, tileY and tileKeyPath read it back using TILE_SPAN as the
 * field width. parseInstant tries a fixed sequence of timestamp formats. checkAppOpPermission
 * combines a runtime permission check with an app-op check. enforceAppIntegrity runs ordered
 * checks and calls wipeAppData on the first failure; wipeAppData clears stored data and then
 * always throws. The remaining helpers select per-API-level EdgeEffect behaviour or wrap resource,
 * cursor, toolbar and XML lookups.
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

public abstract class TileMath {

    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");

    /**
     * Equal to 2^29 (536870912), which is the width of each of the packed x and y fields. tileX
     * and tileY reduce modulo this value to isolate a field.
     */
    public static final int TILE_SPAN;

    public static final ProjectionFn tileCache;

    static {
        TILE_SPAN = 1 << 29;
        tileCache = new ProjectionFn(15);
    }

    /**
     * Parses a timestamp, trying several formats in turn; returns null for blank or unparseable input.
     */
    public static Instant parseInstant(String value) {
        // Surrounding whitespace is stripped first, so input that is blank after trimming skips
        // every parser and returns null.
        String trimmed = StringUtils.trim(value).toString();
        boolean blank = StringUtils.isBlank(trimmed);
        Instant instant = null;
        if (!blank) {
            try {
                // The formats are tried from strictest to loosest, and the first one that parses
                // wins. Instant.parse accepts only an ISO instant in UTC, such as one ending in Z.
                instant = Instant.parse(trimmed);
            } catch (Throwable e) {
                // The failure value built here is discarded. It only marks that this format did
                // not match before the next attempt.
                CoroutineUtils.createFailure(e);
                try {
                    // This accepts an ISO date-time that carries an explicit offset and converts
                    // it to the matching instant.
                    instant = OffsetDateTime.parse(trimmed).toInstant();
                } catch (Throwable e1) {
                    CoroutineUtils.createFailure(e1);
                    try {
                        instant = OffsetDateTime.parse(trimmed, DateFormats.offsetFormatter).toInstant();
                    } catch (Throwable e2) {
                        CoroutineUtils.createFailure(e2);
                        try {
                            // Text with no zone or offset is read as UTC. A value that passes
                            // neither offset parser therefore gets a zero offset rather than the
                            // device zone.
                            instant = LocalDateTime.parse(trimmed, DateFormats.localFormatter)
                                    .atZone(ZoneOffset.UTC).toInstant();
                        } catch (Throwable e3) {
                            CoroutineUtils.createFailure(e3);
                            try {
                                // This is the last attempt. If it also fails, every catch has
                                // fallen through and null is returned.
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
     * This always throws. For zoom 3 and x = 9, the message is "MapTileIndex: X (9) is too big
     * (zoom=3)". Negative values get the same wording.
     */
    public static void throwTileIndexOutOfRange(int zoom, int value, String which) {
        throw new IllegalArgumentException(new StringBuilder("MapTileIndex: ")
                        .append(which)
                        .append(" (")
                        .append(value)
                        .append(") is too big (zoom=").append(zoom).append(")").toString());
    }

    public static String tileKeyPath(long tileKey) {
        int x = tileX(tileKey);
        int y = tileY(tileKey);
        // The top 6 bits hold the zoom. For example, a key from tileKey(3, 5, 2) gives the path
        // "/3/5/2".
        return new StringBuilder("/").append((int) (tileKey >> 58)).append("/").append(x).append("/").append(y).toString();
    }

    public static int checkAppOpPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();

        // This checks the permission for this process's own pid and uid. A denial here returns
        // PERMISSION_DENIED (-1) without looking at app ops.
        int result = context.checkPermission(permission, pid, uid);
        if (result == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        // A permission with no associated app op gives null here. In that case it is granted as
        // soon as the runtime check passes.
        String opName = AppOpsManager.permissionToOp(permission);

        if (opName != null) {
            if (packageName == null) {
                // When the context has no package name, the first package sharing this uid is
                // used. If no package shares the uid, the result is a denial.
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                if (packages == null || packages.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packages[0];
            }
            int uidActual = android.os.Process.myUid();
            String packageNameActual = context.getPackageName();
            int mode;
            if (uidActual == uid && Objects.equals(packageNameActual, packageName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and later, the op is checked first for the Binder calling uid.
                    // Only if that is allowed (mode 0, MODE_ALLOWED) is it checked again for this
                    // uid with the context's op package name. A missing AppOpsManager counts as
                    // mode 1, which is not allowed.
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    int callingUid = Binder.getCallingUid();
                    if (appOpsManager == null) {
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
                    // On older releases, and when the uid or package differ, the op is noted as a
                    // proxy op for the resolved package instead.
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(
                        opName, packageName
                    );
                }
            } else {
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(
                        opName, packageName);
            }
            // Any mode other than allowed, such as ignored or errored, gives -2. This keeps an
            // app-op denial distinct from a plain permission denial.
            if (mode != AppOpsManager.MODE_ALLOWED) {
                // Denied by the app op
                return -2;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /// Subclasses handle location updates here.
    public abstract void onLocationResult(LocationResult result);

    public static float clampFloat(float value, float min, float max) {
        // If value is NaN, both comparisons are false and NaN is returned unchanged. If min
        // exceeds max, values below min return min.
        return (value < min) ? min : (value > max) ? max : value;
    }

    public static int clampInt(int value, int min, int max) {
        return (value < min) ? min : (value > max) ? max : value;
    }

    /**
     * Checks the build, package name, signing certificate and debugger; on a violation the app data is wiped.
     */
    public static void enforceAppIntegrity(Context context) {
        IntegrityViolation violation;
        // The checks run in a fixed order: debuggable flag, package name, signing hash, then
        // debugger. Only the first failure is recorded.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            violation = IntegrityViolation.DEBUGGABLE_RELEASE;
        } else if (!Checks.areEqual(context.getPackageName(), "com.zalvorio.cam")) {
            violation = IntegrityViolation.PACKAGE_MISMATCH;
        } else {
            Object signatureMatches;
            try {
                String signerHash = TreeProfileUtils.getSignatureHash(context);
                // The signer hash must be non-empty and must match the fixed expected hash,
                // ignoring letter case.
                signatureMatches = signerHash.length() > 0
                        && signerHash.equalsIgnoreCase("5A8366C0AA9B789FCA3B50F33BB611C32CCA26089B28438C764B2AD64F4D8AA1");
            } catch (Throwable e) {
                signatureMatches = CoroutineUtils.createFailure(e);
            }
            // An exception while reading the hash is stored as a failure result. It is counted as
            // a mismatch in the same way as a wrong hash.
            if (!(Boolean) (signatureMatches instanceof ResultFailure ? Boolean.FALSE : signatureMatches)) {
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
        // Every violation ends in wipeAppData, which always throws, so this method returns
        // normally only when all checks pass. Package, signature and debugger violations also
        // report a SIGNATURE_FAIL event before the wipe.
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
        // The application context is used so that the preferences, cache directory and database
        // belong to the whole app rather than to the passed component.
        Context rA = context.getApplicationContext();

        Iterator iterator = CollectionsKt.listOf(new String[]{
                "zalvorio_license",
                "category_presets",
                "custom_presets",
                "camera_preferences"
        }).iterator();
        while (iterator.hasNext()) {
            // Each of the four named preference files is emptied. apply writes the change
            // asynchronously rather than blocking the caller.
            rA.getSharedPreferences((String) iterator.next(), 0).edit().clear().apply();
        }

        try {
            File[] cacheFiles = rA.getCacheDir().listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    String fileName = file.getName();
                    // Only top-level cache entries whose names start with "metrics" or "temp" are
                    // deleted. Every other entry is skipped by the continue.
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
            // Any error while listing or deleting is swallowed, so the database steps still run.
            CoroutineUtils.createFailure(e);
        }

        // Tables are cleared through the app's database object only when the context is a
        // ZalvorioApp. The database file is then deleted by name in either case.
        if (rA instanceof ZalvorioApp) {
            try {
                ((ZalvorioApp) rA).getDatabase().clearAllTables();
            } catch (Throwable e) {
                CoroutineUtils.createFailure(e);
            }
        }
        rA.deleteDatabase("zalvorio.db");
        // The method never returns normally. The process continues only if a caller catches this
        // exception.
        throw new NullPointerException("Attempt to invoke virtual method 'android.database.Cursor.getColumnIndex(java.lang.String)' on a null object reference");
    }

    public static final int getColumnIndexOrThrow(Cursor c, String name) {
        int columnIndex = c.getColumnIndex(name);
        if (columnIndex < 0) {
            // When the plain name is not found, the name wrapped in backticks is tried before
            // giving up.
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
            // The error message lists the available columns joined by ", ". For columns id and
            // name, the list reads "id, name". If getColumnNames itself throws, the list reads
            // "unknown".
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

    public static float getEdgeEffectDistance(EdgeEffect effect) {
        // EdgeEffect.getDistance exists only from API 31. Earlier releases report 0, as if the
        // effect were at rest.
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.getDistance();
        }
        return 0.0F;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Only direct children of the toolbar are searched. TextUtils.equals compares the text
     * content, and the result is an empty list when nothing matches.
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
     * The packed layout is zoom in bits 58 and up, x in bits 29–57 and y in bits 0–28. Both x and
     * y must lie in [0, 2^zoom). At zoom 0 the only valid tile is (0, 0), and zoom 29 is the
     * largest because each field is 29 bits wide.
     */
    public static long tileKey(int zoom, int x, int y) {
        /// Idiot-check.
        if ((zoom < 0) || (zoom > 29)) {
            throwTileIndexOutOfRange(zoom, zoom, "Zoom");
        }
        int L = 1 << zoom;  //< Tile width at this zoom.  2**Zoom.

        if ((x < 0) || (x >= L)) {
            throwTileIndexOutOfRange(zoom, x, "X");
        }
        if ((y < 0) || (y >= L)) {
            throwTileIndexOutOfRange(zoom, y, "Y");
        }
        // For zoom 3, x 5, y 2, the key is 3·2^58 + 5·2^29 + 2. The fields never overlap because
        // every bound was checked above.
        return ((long) zoom << 58) + (((long) x) << 29) + y;
    }

    public static int tileX(long tileKey) {
        // Shifting right by 29 drops y, and taking the result modulo 2^29 drops the zoom bits,
        // leaving x.
        return (int) ((tileKey >> 29) % TILE_SPAN);
    }

    public static int tileY(long tileKey) {
        // The key is non-negative for valid input, so the remainder modulo 2^29 is exactly the low
        // 29 bits, which hold y.
        return (int) (tileKey % TILE_SPAN);
    }

    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        // Only attributes in the Android resource namespace are checked. Unprefixed or
        // custom-namespace attributes give false.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    public static int typeToIndex(int type) {
        // Each single-bit type from 1 to 256 maps to its bit position, so 8 gives 3 and 256 gives
        // 8. Combined bits, such as 3, and zero all throw.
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

    public static boolean isJpegOrRgbaFormat(int format) {
        // 4101 is ImageFormat.JPEG_R
        return format == ImageFormat.JPEG || format == 4101;
    }

    /**
     * Without a theme, the raw resource values are read. With a theme, theme attributes are
     * resolved, with no default style attribute or resource. The caller must recycle the returned
     * TypedArray.
     */
    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
        if (theme == null) {
            return resources.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * On API 31 and later, the effect reports how much of the pull it consumed. Earlier releases
     * call onPull and report the whole delta as consumed.
     */
    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.onPullDistance(deltaDistance, displacement);
        }
        effect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }

}
