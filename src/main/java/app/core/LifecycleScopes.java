/*
 * Static helpers for rotation arithmetic in 90-degree steps, in-place OpenGL texture-matrix
 * transforms, permission and input checks, theme-overlay context wrapping, number formatting,
 * array flattening, and lazy creation of one scope per lifecycle. The static attribute arrays and
 * version descriptors are the only shared state, and the shown code only reads them. Instances add
 * a second role: subclasses supply typeface creation and the capture and preview switches, while
 * the base class loads fonts from resource files and picks the closest weight and style match. The
 * static helpers need no particular call order.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvorio.cam.PermissionsSetupActivity;
import com.zalvorio.cam.R;

import java.io.File;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;

public abstract class LifecycleScopes {
    public static final Marker MARKER = new Marker();
    /**
     * Read by index in wrapWithThemeOverlay: entry 0 is preferred, and entry 1 is used only when
     * entry 0 resolves to no resource.
     */
    public static final int[] THEME_ATTRS = {16842752, R.attr.theme};
    public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};
    public static final NamedVersion TELEMETRY_EVENT = new NamedVersion("CLIENT_TELEMETRY", 1L);
    public static final NamedVersion[] TELEMETRY_EVENTS = {TELEMETRY_EVENT};

    public LifecycleScopes() {
        new ConcurrentHashMap();
    }

    public LifecycleScopes(int i) {
    }

    /**
     * Grows a collection lazily: null yields the item itself, a single value becomes a new
     * ArrayList of both, and an existing ArrayList is appended in place, so callers must keep the
     * returned object; e.g. appendItem(null, a) gives a, then appendItem(a, b) gives [a, b].
     */
    public static final Object appendItem(Object obj, Object obj2) {
        if (obj == null) {
            return obj2;
        }
        if (obj instanceof ArrayList) {
            ((ArrayList) obj).add(obj2);
            return obj;
        }
        ArrayList arrayList = new ArrayList(4);
        arrayList.add(obj);
        arrayList.add(obj2);
        return arrayList;
    }

    /**
     * Accepts only the four surface rotation codes 0 to 3, mapping each to a multiple of 90
     * degrees; any other value throws.
     */
    public static int surfaceRotationToDegrees(int i) {
        if (i == 0) {
            return 0;
        }
        if (i == 1) {
            return 90;
        }
        if (i == 2) {
            return 180;
        }
        if (i == 3) {
            return 270;
        }
        throw new IllegalArgumentException(HashCombiner.formatWithInt(i, "Unsupported surface rotation: "));
    }

    /**
     * The translate-scale-translate sequence post-multiplies the matrix, so texture coordinates
     * are shifted by -0.5, mirrored in y, then shifted back: a flip about y = 0.5, e.g. y = 0
     * becomes 1.
     */
    public static void flipTexCoords(float[] fArr) {
        Matrix.translateM(fArr, 0, 0.0f, 0.5f, 0.0f);
        Matrix.scaleM(fArr, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(fArr, 0, -0.0f, -0.5f, 0.0f);
    }

    /**
     * Same pattern as the flip: rotates texture coordinates by f degrees about the z axis through
     * the centre (0.5, 0.5) rather than the origin.
     */
    public static void rotateTexCoords(float[] fArr, float f) {
        Matrix.translateM(fArr, 0, 0.5f, 0.5f, 0.0f);
        Matrix.rotateM(fArr, 0, f, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(fArr, 0, -0.5f, -0.5f, 0.0f);
    }

    // True when the camera permission or all-files access is still missing.
    public static boolean needsPermissions(PermissionsSetupActivity permissionsSetupActivity) {
        boolean z = CompatUtils.checkPermission(permissionsSetupActivity, "android.permission.CAMERA") == 0;
        // Below API 30 there is no all-files access check, so only the camera permission decides
        // the result.
        boolean isExternalStorageManager = Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager() : true;
        return !z || !isExternalStorageManager;
    }

    public static boolean hasInputType(EditText editText) {
        // Any nonzero input type counts as present; only an input type of 0 yields false.
        return editText.getInputType() != 0;
    }

    public abstract Typeface createFromFontFamily(Context context, FontFamilyEntry fontFamily, Resources resources, int i);

    public abstract Typeface createFromFontInfo(Context context, FontEntry[] fontInfoArr, int i);

    /**
     * The base class refuses the list-based fallback; a subclass has to override this to support
     * it.
     */
    public Typeface createFromFontInfoWithFallback(Context context, List list, int i) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Copies resource i into a temporary file and builds the typeface from that path; the finally
     * block deletes the file after loading. The result is null when no temp file can be created,
     * the copy fails, or loading throws a RuntimeException.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int i, String str, int i2) {
        File createTempFile = CompatUtils.createTempFile(context);
        if (createTempFile == null) {
            return null;
        }
        try {
            if (CompatUtils.copyResourceTo(createTempFile, resources, i)) {
                return Typeface.createFromFile(createTempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            createTempFile.delete();
        }
    }

    /**
     * Bit 1 of i selects a target weight of 700 instead of 400, and bit 2 asks for italic. The
     * lowest score wins and strict comparison keeps the first of any tie; e.g. for bold upright,
     * weight 600 italic scores 201 and weight 800 upright scores 200, so 800 wins. An empty array
     * returns null.
     */
    public FontEntry findBestFont(FontEntry[] fontInfoArr, int i) {
        new MergedLambda(24);
        int i3 = (i & 1) == 0 ? 400 : 700;
        boolean z = (i & 2) != 0;
        FontEntry fontInfo = null;
        int i4 = Integer.MAX_VALUE;
        for (FontEntry fontInfo2 : fontInfoArr) {
            // Weight distance counts double; a style mismatch adds one.
            int abs = Math.abs(fontInfo2.weight - i3) * 2 + (fontInfo2.italic == z ? 0 : 1);
            if (fontInfo == null || i4 > abs) {
                fontInfo = fontInfo2;
                i4 = abs;
            }
        }
        return fontInfo;
    }

    /**
     * Applies the overlay only when the attribute names a style and the context is not already
     * wrapped with that same overlay; the view's own theme attributes are then reapplied with
     * force on top of the overlay, so they take precedence. Otherwise the original context is
     * returned unchanged.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int i, int i2) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, OVERLAY_ATTRS, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        // Each TypedArray is recycled as soon as its ids are read, before the second lookup
        // begins.
        obtainStyledAttributes.recycle();
        boolean z = context instanceof ThemeContextWrapper && ((ThemeContextWrapper) context).themeResId == resourceId;
        if (resourceId != 0 && !z) {
            ThemeContextWrapper themeContextWrapper = new ThemeContextWrapper(context, resourceId);
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
            int resourceId2 = obtainStyledAttributes2.getResourceId(0, 0);
            int resourceId3 = obtainStyledAttributes2.getResourceId(1, 0);
            obtainStyledAttributes2.recycle();
            if (resourceId2 == 0) {
                resourceId2 = resourceId3;
            }
            if (resourceId2 != 0) {
                themeContextWrapper.getTheme().applyStyle(resourceId2, true);
            }
            return themeContextWrapper;
        }
        return context;
    }

    public static void formatDouble(double d, NumberFormat numberFormat, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        // NaN and infinities bypass the NumberFormat and are written in parentheses, e.g. "(NaN)"
        // or "(-Infinity)"; the field position is left untouched in that case.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            stringBuffer.append('(');
            stringBuffer.append(d);
            stringBuffer.append(')');
        } else {
            numberFormat.format(d, stringBuffer, fieldPosition);
        }
    }

    /**
     * Lazily creates one scope per lifecycle and stores it in listenerRef. Several threads may
     * each build a candidate, but compareAndSet lets just one install it, and only that one
     * launches LifecycleBlock. A loser's inner loop exits once the reference is non-null, and the
     * outer loop then returns the winner's scope.
     */
    public static final LifecycleBoundScope getLifecycleScope(LifecycleSource lifecycleOwner) {
        ObservableLifecycle lifecycle = lifecycleOwner.getLifecycle();
        NullChecks.checkNotNullParameter(lifecycle, "<this>");
        while (true) {
            AtomicReference atomicReference = lifecycle.listenerRef;
            LifecycleBoundScope coroutineScope = (LifecycleBoundScope) atomicReference.get();
            if (coroutineScope != null) {
                return coroutineScope;
            }
            Options job = new JobElement(null);
            SchedulerDispatcher defaultScheduler = DispatcherRefs.Main;
            ContextHolder contextHolder = (ContextHolder) DispatcherLoader.DEFAULT;
            ContextElement element = contextHolder.coroutineContext;
            NullChecks.checkNotNullParameter(element, "context");
            // The context is merged into the new job only when it is not the empty context.
            if (element != DefaultOptions.EMPTY) {
                job = (Options) element.fold(job, CoroutineKeys.KEY);
            }
            LifecycleBoundScope coroutineScope2 = new LifecycleBoundScope(lifecycle, job);
            do {
                if (atomicReference.compareAndSet(null, coroutineScope2)) {
                    SchedulerDispatcher defaultScheduler2 = DispatcherRefs.Main;
                    CoroutineUtils.launch(coroutineScope2, ((ContextHolder) DispatcherLoader.DEFAULT).coroutineContext, new LifecycleBlock(coroutineScope2, null), 2);
                    return coroutineScope2;
                }
            } while (atomicReference.get() == null);
        }
    }

    /**
     * Opposite-facing subtracts the rotations, otherwise they are added, both modulo 360; e.g.
     * dest 90 and source 270 give 180 when opposite and 0 otherwise. The added 360 keeps the
     * result non-negative only while source minus dest is at least -360.
     */
    public static int getRelativeImageRotation(int i, int i2, boolean z) {
        int i3;
        if (z) {
            i3 = ((i2 - i) + 360) % 360;
        } else {
            i3 = (i2 + i) % 360;
        }
        if (Logger2.isLoggable(2, "CameraOrientationUtil")) {
            StringBuilder buildMessage = Hashing.buildMessage("getRelativeImageRotation: destRotationDegrees=", i, ", sourceRotationDegrees=", i2, ", isOppositeFacing=");
            buildMessage.append(z);
            buildMessage.append(", result=");
            buildMessage.append(i3);
            Logger2.isLoggable(3, "CameraOrientationUtil");
        }
        return i3;
    }


    /**
     * Flattens depth-first, recursing into any Object[] (including typed arrays such as String[])
     * and keeping null elements. A null input gives an empty array, and primitive arrays stay as
     * single elements.
     */
    public static Object[] flatten(Object[] objArr) {
        ArrayList arrayList = new ArrayList();
        if (objArr != null) {
            for (Object obj : objArr) {
                if (obj instanceof Object[]) {
                    for (Object obj2 : flatten((Object[]) obj)) {
                        arrayList.add(obj2);
                    }
                } else {
                    arrayList.add(obj);
                }
            }
        }
        return arrayList.toArray();
    }

    /**
     * Bits 4, 1 and 2 name image capture, preview and video capture, joined with "|" in that order
     * regardless of bit value.
     */
    public static void joinCaptureModes(int i) {
        ArrayList arrayList = new ArrayList();
        if ((i & 4) != 0) {
            arrayList.add("IMAGE_CAPTURE");
        }
        if ((i & 1) != 0) {
            arrayList.add("PREVIEW");
        }
        if ((i & 2) != 0) {
            arrayList.add("VIDEO_CAPTURE");
        }
        String.join("|", arrayList);
    }

    public abstract boolean isSupported();

    public abstract void setCaptureEnabled(boolean z);

    public abstract void setPreviewEnabled(boolean z);
}
