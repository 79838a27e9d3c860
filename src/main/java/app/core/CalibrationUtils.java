/*
 * Gathers static helpers that share no instance state: theme-attribute lookups that turn a
 * motion-easing value into an interpolator, focus-search geometry over rectangles and the Android
 * FOCUS_* direction codes, slice and lookup routines over arrays that back list and hash-sorted
 * set types, a lock-free walk over a linked list of numbered segments, and small Android, Room,
 * camera and location-status adapters. The geometry methods feed each other: beamBeats combines
 * beamsOverlap with majorAxisDistance, and every geometry method rejects any other direction code
 * with IllegalArgumentException. Parsing an interpolator string runs through isFunctionCall and
 * parseControlPoint. The only shared static data are the marker symbols (findSegment returns the
 * closed one), the location feature table and a volatile state reference.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.content.FileProvider;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zalvorio.cam.R;
import com.zalvorio.cam.data.AppDatabase;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CalibrationUtils {
    /**
     * Written and read without locking; volatile makes each write visible to later reads on other
     * threads.
     */
    public static volatile SharedState sharedState;
    /**
     * Sentinel found in a node's next link when the list is closed; findSegment compares against
     * it by identity.
     */
    public static final MarkerSymbol CLOSED_SYMBOL = new MarkerSymbol("CLOSED", 3);
    public static final MarkerSymbol NULL_SYMBOL = new MarkerSymbol("NULL", 3);
    /**
     * Named location API features, each paired with a long value: 2 for get_current_location and 1
     * for every other entry.
     */
    public static final ApiFeature[] LOCATION_FEATURES = {
            new ApiFeature("name_ulr_private", 1L),
            new ApiFeature("name_sleep_segment_request", 1L),
            new ApiFeature("get_last_activity_feature_id", 1L),
            new ApiFeature("support_context_feature_id", 1L),
            new ApiFeature("get_current_location", 2L),
            new ApiFeature("get_last_location_with_request", 1L),
            new ApiFeature("set_mock_mode_with_callback", 1L),
            new ApiFeature("set_mock_location_with_callback", 1L),
            new ApiFeature("inject_location_with_callback", 1L),
            new ApiFeature("location_updates_with_callback", 1L),
            new ApiFeature("use_safe_parcelable_in_intents", 1L),
            new ApiFeature("flp_debug_updates", 1L),
            new ApiFeature("google_location_accuracy_enabled", 1L),
            new ApiFeature("geofences_with_callback", 1L),
            new ApiFeature("location_enabled", 1L)
    };

    /**
     * Both arguments are checked for null before the database is touched; the open Cursor is
     * handed to the caller, who must close it.
     */
    public static final Cursor query(AppDatabase appDatabase, SupportSQLiteQuery sqlQuery) {
        Intrinsics.checkNotNullParameter(appDatabase, "db");
        Intrinsics.checkNotNullParameter(sqlQuery, "sqLiteQuery");
        return appDatabase.query(sqlQuery, null);
    }


    /**
     * Sets slots from i inclusive to i2 exclusive to null so the array drops those references;
     * nothing happens when i is not below i2, and an index outside the array throws.
     */
    public static final void clearRange(Object[] objArr, int i, int i2) {
        Intrinsics.checkNotNullParameter(objArr, "<this>");
        while (i < i2) {
            objArr[i] = null;
            i++;
        }
    }

    /**
     * Returns the attribute's data only when it resolves to a decimal integer (TypedValue type 16,
     * TYPE_INT_DEC); an unresolved attribute or any other type, hex integers included, yields the
     * fallback i2.
     */
    public static int resolveInteger(Context context, int i, int i2) {
        TypedValue typedValue = CoroutineUtils.resolveTypedValue(context, i);
        return (typedValue == null || typedValue.type != 16) ? i2 : typedValue.data;
    }

    /**
     * An unresolved attribute returns the given default; a resolved one is parsed here if it is a
     * cubic-bezier(...) or path(...) call, and is otherwise loaded through AnimationUtils as an
     * interpolator resource by its resourceId.
     */
    public static TimeInterpolator resolveInterpolator(Context context, int i, Interpolator interpolator) {
        PathInterpolator pathInterpolator;
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(i, typedValue, true)) {
            return interpolator;
        }
        // Type 3 is TypedValue.TYPE_STRING; every accepted format, including the resource branch
        // below, must arrive as this type.
        if (typedValue.type != 3) {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
        }
        String valueOf = String.valueOf(typedValue.string);
        if (!isFunctionCall(valueOf, "cubic-bezier") && !isFunctionCall(valueOf, "path")) {
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId);
        }
        if (isFunctionCall(valueOf, "cubic-bezier")) {
            // Index 13 is the length of "cubic-bezier(", and the trailing ")" is dropped, so
            // "cubic-bezier(0.4,0,0.2,1)" splits into four strings that parseControlPoint then
            // parses and range-checks.
            String[] split = valueOf.substring(13, valueOf.length() - 1).split(",");
            if (split.length != 4) {
                throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + split.length);
            }
            // The four numbers become x1, y1, x2, y2 of a cubic curve running from (0,0) to (1,1).
            pathInterpolator = new PathInterpolator(parseControlPoint(0, split), parseControlPoint(1, split), parseControlPoint(2, split), parseControlPoint(3, split));
        } else {
            if (!isFunctionCall(valueOf, "path")) {
                throw new IllegalArgumentException("Invalid motion easing type: ".concat(valueOf));
            }
            String e = UrlBuilder.slice(1, 5, valueOf);
            Path path = new Path();
            // The extracted path data is parsed into nodes and replayed onto an empty Path; any
            // error while applying them surfaces as a RuntimeException naming the offending text.
            PathNode[] nodes = DeviceUtils.parsePathData(e);
            try {
                PathNode.applyToPath(nodes, path);
            } catch (RuntimeException e2) {
                throw new RuntimeException("Error in parsing ".concat(e), e2);
            }
            // PathInterpolator needs a path that starts at (0,0) and ends at (1,1), and throws
            // otherwise.
            pathInterpolator = new PathInterpolator(path);
        }
        return pathInterpolator;
    }


    /**
     * Completes the listener with the result when the status's c field is zero or less; for any
     * other value it sets an exception on the listener's target instead, a
     * ResolvableStatusException when the status's i field is non-null and a plain StatusException
     * otherwise, so each call delivers exactly one outcome.
     */
    public static void setResultOrException(Status status, Object obj, LocationCallbackListener locationCallbackListener) {
        StatusException exception;
        if (status.c <= 0) {
            locationCallbackListener.onResult(obj);
            return;
        }
        if (status.i != null) {
            exception = new ResolvableStatusException(status);
        } else {
            exception = new StatusException(status);
        }
        locationCallbackListener.target.setException(exception);
    }


    /**
     * Accepts only 100, 102, 104 and 105, the codes priorityName maps to HIGH_ACCURACY,
     * BALANCED_POWER_ACCURACY, LOW_POWER and PASSIVE; the check and its message, formatted with
     * the priority, go through CoroutineUtils.checkArgument.
     */
    public static void checkPriority(int priority) {
        boolean valid = priority == 100 || priority == 102 || priority == 104 || priority == 105;
        CoroutineUtils.checkArgument(valid, "priority %d must be a Priority.PRIORITY_* constant", priority);
    }

    /**
     * Any code outside those four throws IllegalArgumentException with no message, whereas
     * checkPriority reports the offending value.
     */
    public static String priorityName(int priority) {
        switch (priority) {
            case 100:
                return "HIGH_ACCURACY";
            case 102:
                return "BALANCED_POWER_ACCURACY";
            case 104:
                return "LOW_POWER";
            case 105:
                return "PASSIVE";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Compares the i2 elements starting at offset i with the list, pairwise through
     * Intrinsics.areEqual; a length mismatch returns false before any element is read. Example:
     * array [a,b,c,d] with i=1 and i2=2 matches only a two-element list equal to [b,c].
     */
    public static final boolean rangeEquals(Object[] objArr, int i, int i2, List list) {
        if (i2 != list.size()) {
            return false;
        }
        for (int i3 = 0; i3 < i2; i3++) {
            if (!Intrinsics.areEqual(objArr[i + i3], list.get(i3))) {
                return false;
            }
        }
        return true;
    }

    public static final String rangeToString(Object[] objArr, int i, int i2, BackedList list) {
        // Capacity i2*3+2 is a starting guess of about three characters per element plus the
        // brackets; the builder grows when the text is longer.
        StringBuilder sb = new StringBuilder((i2 * 3) + 2);
        sb.append("[");
        for (int i3 = 0; i3 < i2; i3++) {
            if (i3 > 0) {
                sb.append(", ");
            }
            Object obj = objArr[i + i3];
            // Identity check: an element that is the list itself prints as a placeholder, since
            // appending it would call the list's own toString, which can loop back here.
            if (obj == list) {
                sb.append("(this Collection)");
            } else {
                sb.append(obj);
            }
        }
        sb.append("]");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    /**
     * Gives the set fresh hash and element arrays of length i and discards their old contents;
     * size is not touched here.
     */
    public static final void allocateArrays(HashedArraySet set, int i) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        set.hashes = new int[i];
        set.array = new Object[i];
    }

    /**
     * Decides whether candidate rect2 beats rect3 as the focus target when moving from rect in
     * direction i. rect2 can win only if it overlaps rect's beam, the band across the motion, and
     * rect3 does not.
     */
    public static boolean beamBeats(int i, Rect rect, Rect rect2, Rect rect3) {
        boolean rect2InBeam = beamsOverlap(i, rect, rect2);
        boolean rect3InBeam = beamsOverlap(i, rect, rect3);
        if (rect3InBeam || !rect2InBeam) {
            return false;
        }
        // rect2 wins when rect3 does not lie fully in the given direction
        if (i == 17) {
            // For FOCUS_LEFT (17), rect3 not lying wholly left of rect (its right edge past rect's
            // left) settles it for rect2; the other three branches test the matching edges for up,
            // right and down.
            if (rect.left < rect3.right) {
                return true;
            }
        } else if (i == 33) {
            if (rect.top < rect3.bottom) {
                return true;
            }
        } else if (i == 66) {
            if (rect.right > rect3.left) {
                return true;
            }
        } else if (i == 130) {
            if (rect.bottom > rect3.top) {
                return true;
            }
        } else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // For horizontal moves an in-beam rect2 wins outright at this point; vertical moves go on
        // to compare distances.
        if (i == 17 || i == 66) {
            return true;
        }
        // For up or down, rect2 still wins if its gap along the motion is smaller than the
        // distance from rect's edge to rect3's far edge, floored at 1. Example moving up: rect.top
        // 100 and rect2.bottom 80 give 20; rect3.top 50 gives 50, so rect2 wins.
        int distance = majorAxisDistance(i, rect, rect2);
        int farEdge;
        int nearEdge;
        if (i == 17) {
            farEdge = rect.left;
            nearEdge = rect3.left;
        } else if (i == 33) {
            farEdge = rect.top;
            nearEdge = rect3.top;
        } else if (i == 66) {
            farEdge = rect3.right;
            nearEdge = rect.right;
        } else if (i == 130) {
            farEdge = rect3.bottom;
            nearEdge = rect.bottom;
        } else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return distance < Math.max(1, farEdge - nearEdge);
    }

    /**
     * Tests overlap on the axis across the motion: vertical extents for left (17) and right (66),
     * horizontal extents for up (33) and down (130). Comparisons are inclusive, so rectangles that
     * only share an edge count as overlapping.
     */
    public static boolean beamsOverlap(int i, Rect rect, Rect rect2) {
        if (i != 17) {
            if (i == 33) {
                return rect2.right >= rect.left && rect2.left <= rect.right;
            }
            if (i != 66) {
                if (i != 130) {
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }
                return rect2.right >= rect.left && rect2.left <= rect.right;
            }
        }
        return rect2.bottom >= rect.top && rect2.top <= rect.bottom;
    }

    /**
     * Returns null when num is null or the list lacks either id "0" or "1". With both present, num
     * 1 gives "1" only if camera "0" reports LENS_FACING 1 (LENS_FACING_BACK), and num 0 gives "0"
     * only if camera "1" reports 0 (LENS_FACING_FRONT); other cases return null. The facing value
     * is unboxed, so an absent characteristic throws NullPointerException.
     */
    public static String resolvePairedCameraId(CameraInfoSource cameraInfoSource, Integer num, List list) throws CameraAccessError {
        String str = null;
        if (num == null) {
            return null;
        }
        if (list.contains("0") && list.contains("1")) {
            if (num.intValue() == 1) {
                if (((Integer) cameraInfoSource.getCharacteristics("0").get(CameraCharacteristics.LENS_FACING)).intValue() == 1) {
                    str = "1";
                }
            } else if (num.intValue() == 0 && ((Integer) cameraInfoSource.getCharacteristics("1").get(CameraCharacteristics.LENS_FACING)).intValue() == 0) {
                str = "0";
            }
        }
        return str;
    }

    // Walks the segment list to the first live segment with an id of at least the requested one,
    // appending new segments as needed; returns the closed marker if the list has been closed.
    public static final Object findSegment(long id, BufferSegment start) {
        ListSegment segment = start;
        FunctionRefs factory = FunctionRefs.CREATE_SEGMENT;
        while (true) {
            // A segment qualifies once its id reaches the target and it is not removed; removed
            // segments are passed over even when their id matches. Example: from segment 3 on a
            // list ending there, a request for 5 appends 4, then 5, and returns 5.
            long segmentId = segment.id;
            if (segmentId >= id && !segment.isRemoved()) {
                return segment;
            }
            Object next = ListNode.NEXT_UPDATER.get(segment);
            MarkerSymbol closed = CLOSED_SYMBOL;
            // Once the closed marker sits in a link, the walk stops and no further segments are
            // appended.
            if (next == closed) {
                return closed;
            }
            ListSegment nextSegment = (ListSegment) (ListNode) next;
            if (nextSegment != null) {
                segment = nextSegment;
                continue;
            }
            // The new segment takes the next id and its predecessor; it is built before the link
            // attempt and dropped if another thread links first.
            ListSegment created = (ListSegment) factory.invoke(segmentId + 1L, segment);
            AtomicReferenceFieldUpdater updater;
            do {
                updater = ListNode.NEXT_UPDATER;
                // Links only if the next slot is still empty, then reruns remove() for a segment
                // marked removed meanwhile, now that it has a successor. When the swap fails and
                // the slot is filled, segment stays put and the outer loop follows the other
                // thread's link.
                if (updater.compareAndSet(segment, null, created)) {
                    if (segment.isRemoved()) {
                        segment.remove();
                    }
                    segment = created;
                    break;
                }
            } while (updater.get(segment) == null);
        }
    }


    // Application context carrying the same device id and attribution tag as the given context.
    public static Context getMatchingApplicationContext(Context context) {
        // Derives copies only where the application context differs: on API 34 and up a device
        // context when device ids differ, then on API 30 and up an attribution context when tags
        // differ. The device step comes first so the attribution context is built on top of it and
        // keeps both.
        Context applicationContext = context.getApplicationContext();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 34) {
            int deviceId = Api34Impl.getDeviceId(context);
            if (deviceId != Api34Impl.getDeviceId(applicationContext)) {
                applicationContext = Api34Impl.createDeviceContext(applicationContext, deviceId);
            }
        }
        if (sdk >= 30) {
            String attributionTag = Api30Impl.getAttributionTag(context);
            if (!Objects.equals(attributionTag, Api30Impl.getAttributionTag(applicationContext))) {
                applicationContext = Api30Impl.createAttributionContext(applicationContext, attributionTag);
            }
        }
        return applicationContext;
    }

    /**
     * Parses element i and requires it within 0 to 1 inclusive, for all four numbers, y values
     * included; Float.parseFloat ignores surrounding spaces, so " 0.2" parses, while non-numeric
     * text throws NumberFormatException.
     */
    public static float parseControlPoint(int i, String[] strArr) {
        float parseFloat = Float.parseFloat(strArr[i]);
        if (parseFloat < 0.0F || parseFloat > 1.0F) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + parseFloat);
        }
        return parseFloat;
    }


    /**
     * Builds a backtick-quoted trigger name; table "photos" with type "INSERT" gives
     * `room_table_modification_trigger_photos_INSERT`.
     */
    public static String triggerName(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "tableName");
        Intrinsics.checkNotNullParameter(str2, "triggerType");
        return "`room_table_modification_trigger_" + str + "_" + str2 + "`";
    }

    /**
     * Finds key among entries sorted by hash: a binary search lands on some slot with that hash,
     * then scans forward and back across the run of equal hashes comparing keys. A negative search
     * result is returned as is; a miss within the run returns ~end, end being just past the run.
     * Example: hashes [5,7,7,9], hash 7, key absent: end reaches 3 and the result is ~3, that is
     * -4.
     */
    public static final int indexOf(HashedArraySet set, Object key, int hash) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        int size = set.size;
        // An empty set answers -1, which is ~0, before either array is read.
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            int[] hashes = set.hashes;
            index = SortedSearch.binarySearch(set.size, hash, hashes);
        } catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) {
            return index;
        }
        if (Intrinsics.areEqual(key, set.array[index])) {
            return index;
        }
        int end;
        for (end = index + 1; end < size && set.hashes[end] == hash; end++) {
            if (Intrinsics.areEqual(key, set.array[end])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && set.hashes[i] == hash; i--) {
            if (Intrinsics.areEqual(key, set.array[i])) {
                return i;
            }
        }
        return ~end;
    }

    /**
     * Checks that rect2 lies in direction i from rect. For left (17), rect2's left edge must be
     * strictly left of rect's, and either rect's right edge is past rect2's or rect's left edge is
     * at or past rect2's right; the other directions mirror this on their own edges.
     */
    public static boolean isCandidate(int i, Rect rect, Rect rect2) {
        if (i == 17) {
            return (rect.right > rect2.right || rect.left >= rect2.right) && rect.left > rect2.left;
        } else if (i == 33) {
            return (rect.bottom > rect2.bottom || rect.top >= rect2.bottom) && rect.top > rect2.top;
        } else if (i == 66) {
            return (rect.left < rect2.left || rect.right <= rect2.left) && rect.right < rect2.right;
        } else if (i == 130) {
            return (rect.top < rect2.top || rect.bottom <= rect2.top) && rect.bottom < rect2.bottom;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * True when str starts with name plus "(" and ends with ")"; the text between is not checked,
     * so "path()" matches.
     */
    public static boolean isFunctionCall(String str, String name) {
        return str.startsWith(name.concat("(")) && str.endsWith(")");
    }

    /**
     * Gap from rect's leading edge to rect2's nearest edge along the motion, clamped at 0 when
     * they overlap. Example for left: rect.left 100 with rect2.right 60 gives 40, with rect2.right
     * 120 gives 0.
     */
    public static int majorAxisDistance(int i, Rect rect, Rect rect2) {
        int edge;
        int otherEdge;
        if (i == 17) {
            edge = rect.left;
            otherEdge = rect2.right;
        } else if (i == 33) {
            edge = rect.top;
            otherEdge = rect2.bottom;
        } else if (i == 66) {
            edge = rect2.left;
            otherEdge = rect.right;
        } else if (i == 130) {
            edge = rect2.top;
            otherEdge = rect.bottom;
        } else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.max(0, edge - otherEdge);
    }

    /**
     * Returns a copy with the system font-weight adjustment added, or null when none applies:
     * below API 31, when the adjustment is Integer.MAX_VALUE (FONT_WEIGHT_ADJUSTMENT_UNDEFINED) or
     * 0, or when typeface is null. The sum is clamped to 1..1000; weight 400 with adjustment 300
     * gives 700.
     */
    public static Typeface adjustFontWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Integer.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null) {
            int weight = typeface.getWeight();
            return Typeface.create(typeface, TileMath.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic());
        }
        return null;
    }


    /**
     * Distance between centers across the motion: x centers for up and down, y centers for left
     * and right. Halves use integer division, so a width of 5 contributes 2. Example moving up:
     * centers at x 50 and 80 give 30.
     */
    public static int minorAxisDistance(int i, Rect rect, Rect rect2) {
        if (i == 33 || i == 130) {
            return Math.abs((rect.width() / 2 + rect.left) - (rect2.width() / 2 + rect2.left));
        }
        if (i != 17 && i != 66) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.abs((rect.height() / 2 + rect.top) - (rect2.height() / 2 + rect2.top));
    }

    /**
     * Subclasses supply the handling for each event and for errors; the class holds no instance
     * fields, so these two callbacks are its only per-instance behavior.
     */
    public abstract void onEvent(ResultEvent event);

    public abstract void onFailure(Throwable error);

}
