/*
 * Answers two questions from camera characteristics: whether a camera id lists the backward
 * compatible capability, and whether the flash unit is reported available. Both methods are static
 * and keep no state between calls. The capability check turns a camera access failure into
 * CameraInitException. The flash check catches BufferUnderflowException itself, reads an absent or
 * failed value as false, and picks its log output from the quirk registry.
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

/** Camera capability and flash availability checks (moved out of TileMath). */
public final class CameraCapabilities {

    /**
     * Scans the capability array and returns on the first value 0, so position and duplicates do
     * not matter; for example, {1, 0} gives true at the second element, while {1, 3} or a null
     * array reaches the final false.
     */
    public static boolean hasBackwardCompatibleCapability(CameraManagerWrapper cameraManager, String cameraId) throws CameraInitException {
        // Under Robolectric the characteristics are not read, and the answer is always true.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            // getCharacteristics is never called on this path, so no CameraInitException can arise
            // from it.
            return true;
        }
        int[] capabilities;
        try {
            capabilities = (int[]) cameraManager.getCharacteristics(cameraId)
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        } catch (CameraAccessFailure e) {
            // The method declares only CameraInitException, so the access failure reaches callers
            // wrapped first in CameraUnavailableError and then in that checked type.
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
            // Only BufferUnderflowException is caught around this read; any other exception thrown
            // here goes on to the caller.
            available = (Boolean) ((CameraCharacteristicsWrapper) cameraInfo.characteristics).get(key);
        } catch (BufferUnderflowException e) {
            // A non-null entry means the device is registered with the flash underflow quirk, so
            // the failure is expected and is not logged as an error.
            if (DeviceQuirkRegistry.QUIRKS.get(FlashAvailabilityBufferUnderflowQuirk.class) != null) {
                String.format("Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].",
                        Build.MANUFACTURER, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT));
                CameraLog.isLoggable(3, "FlashAvailability");
            } else {
                // Any other device gets an error entry carrying the exception together with the
                // manufacturer, model and API level.
                CameraLog.error(e, "FlashAvailability",
                        String.format("Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.",
                        Build.MANUFACTURER, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT)));
            }
            // Setting FALSE here lets the shared return below handle this case like any value that
            // was read.
            available = Boolean.FALSE;
        }
        if (available == null) {
            CameraLog.isLoggable(5, "FlashAvailability");
        }
        // Both null and FALSE give false, so true needs the key to be present and set to true.
        return available != null ? available.booleanValue() : false;
    }
}
