/*
 * Resolves a colour attribute from a styled attribute array into a ComplexColorHolder. It first
 * asks TileMath whether the XML parser carries the named attribute, then reads the raw typed
 * value. An inline colour int goes straight into a holder. Any other value is taken as a resource
 * reference and inflated with the given theme. Inflation errors are logged and swallowed, so the
 * caller gets a holder back instead of an exception from inflation.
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

/** Named complex colour lookup from typed attributes (moved out of TileMath). */
public final class ComplexColors {

    /**
     * An attribute that is not present, or a colour that fails to inflate, gives a holder with
     * colour 0. Plain colour ints are returned without inflating anything.
     */
    public static ComplexColorHolder getNamedComplexColor(TypedArray array, XmlPullParser parser, Resources.Theme theme, String attrName, int resId) {
        // The parser check comes first, so an absent attribute skips both the value read and
        // inflation.
        if (TileMath.hasAttribute(parser, attrName)) {
            TypedValue value = new TypedValue();
            array.getValue(resId, value);
            int type = value.type;
            // Plain color values
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return new ComplexColorHolder(null, null, value.data);
            }
            Resources resources = array.getResources();
            // Any non-colour value is read as a resource id. getResourceId gives 0 when the
            // attribute holds no reference, and that id goes to inflate as it is.
            int resourceId = array.getResourceId(resId, 0);
            ComplexColorHolder color;
            try {
                color = ComplexColorHolder.inflate(resources, resourceId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                color = null;
            }
            // A null from inflate, whether returned directly or set by the catch, drops to the
            // colour-0 holder instead of reaching the caller.
            if (color != null) {
                return color;
            }
        }
        return new ComplexColorHolder(null, null, 0);
    }
}
