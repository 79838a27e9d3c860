/*
 * Maps numeric kind codes to math functions (evaluation, argument-count checks and display
 * strings) and, on the same class, supplies fixed capture-metadata answers, tree-record counting,
 * window-inset setup, package-signature matching, calendar style loading and glyph-aware text
 * deletion. The math side works as a set: check decides whether an argument count suits a kind,
 * evaluate computes the value, and toString gives its label. The tree-record methods load every
 * record of a project through the DAO and hand them to PageRanges. The companion helpers share no
 * state with the instances and can be called in any order.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.camera2.CaptureResult
import android.location.Location
import android.media.CamcorderProfile
import android.os.Environment
import android.text.Editable
import android.text.Selection
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.util.Preconditions
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeMapActivity
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.TreeRecordEntity
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.E
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject

class TreeUtils(val kind: Int) : MathFunction, Evaluator, CaptureMetadata, Source {
    override fun group(): TreeGroup = TreeGroup.DEFAULT
    override fun arity(): Int = 1

    /**
     * The kind chooses the formula. Kind 13 computes acosh as 2·ln(√((x+1)/2) + √((x−1)/2)), so
     * x=1 gives 2·ln(1+0)=0. Kind 23 is cosh, so x=0 gives (1+1)/2=1. Any kind not listed falls
     * through to floor.
     */
    override fun evaluate(ds: DoubleArray, i: Int): Double = when (kind) {
        12 -> abs(ds[0])
        13 -> {
            val x = ds[0]
            2.0 * ln(sqrt((x + 1) / 2) + sqrt((x - 1) / 2))
        }
        15 -> asin(ds[0])
        16 -> atan(ds[0])
        // Averages the first i entries: ds=[2,4,6] with i=3 gives 12/3=4. Only these entries are
        // read, so ds may be longer than i.
        17 -> {
            var sum = 0.0
            for (j in 0 until i) {
                sum += ds[j]
            }
            sum / i
        }
        22 -> ceil(ds[0])
        23 -> {
            val x = ds[0]
            (E.pow(x) + E.pow(-x)) / 2
        }
        26 -> exp(ds[0])
        24 -> E
        else -> floor(ds[0])
    }

    /**
     * Kind 17 accepts any positive count, kind 24 (the constant e) takes no arguments, and every
     * other kind takes exactly one. That matches the ds[0] reads in evaluate.
     */
    override fun check(i: Int): Boolean = when (kind) {
        17 -> i > 0
        24 -> i == 0
        else -> i == 1
    }

    /**
     * Kinds without a label here use the default Object string, even though evaluate still gives
     * them floor.
     */
    override fun toString(): String = when (kind) {
        12 -> "abs(x)"
        13 -> "acosh(x)"
        15 -> "asin(x)"
        16 -> "atan(x)"
        17 -> "avg(x1, x2, ..., xn)"
        22 -> "ceil(x)"
        23 -> "cosh(x)"
        26 -> "exp(x)"
        28 -> "floor(x)"
        24 -> "e()"
        else -> super.toString()
    }

    /**
     * Both camcorder methods delegate straight to the static CamcorderProfile lookups for the
     * given camera id and quality.
     */
    override fun hasCamcorderProfile(cameraId: Int, quality: Int): Boolean =
        CamcorderProfile.hasProfile(cameraId, quality)

    override fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile? =
        CamcorderProfile.get(cameraId, quality)

    /**
     * These metadata methods report unknown focus and lock states, a timestamp of -1 and no
     * CaptureResult, whatever the instance's kind.
     */
    override fun focusState(): FocusState = FocusState.UNKNOWN

    override fun focusState2(): FocusState2 = FocusState2.UNKNOWN

    override fun getTimestamp(): Long = -1L

    override fun lockState(): LockState = LockState.UNKNOWN

    override fun captureResult(): CaptureResult? = null

    suspend fun countRecordsInBounds(
        dao: TreeRecordDao,
        projectId: String,
        pageStart: Int,
        pageCount: Int,
        pageStatus: String?
    ): Int {
        // Loads every record for the project and lets PageRanges apply the page start, page count
        // and optional status filter.
        val existing = dao.getByProject(projectId)
        return PageRanges.countInBounds(existing, pageStart, pageCount, pageStatus)
    }

    suspend fun nextTreeNumber(
        dao: TreeRecordDao,
        projectId: String
    ): Int {
        // Takes the last entry of the unfiltered page list and adds one. If the project has no
        // records this gives 1; if the last entry is 7 it gives 8.
        val existing = dao.getByProject(projectId)
        return (PageRanges.collectPages(existing, null).lastOrNull() ?: 0) + 1
    }

    companion object {
        @JvmField
        var instance: TreeUtils? = null

        val CODE_1: TreeUtils = TreeUtils(1)
        val CODE_2: TreeUtils = TreeUtils(2)
        val CODE_3: TreeUtils = TreeUtils(3)
        val CODE_4: TreeUtils = TreeUtils(4)
        val CODE_6: TreeUtils = TreeUtils(6)
        val CODE_7: TreeUtils = TreeUtils(7)
        val CODE_10: TreeUtils = TreeUtils(10)
        val CODE_11: TreeUtils = TreeUtils(11)

        /**
         * With decor fitting turned off, content is laid out behind the status and navigation
         * bars. Setting the light-appearance flags to false asks for light bar icons, suited to
         * dark backgrounds.
         */
        fun applyEdgeToEdge(activity: AppCompatActivity) {
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            controller.isAppearanceLightStatusBars = false
            controller.isAppearanceLightNavigationBars = false
        }
        fun applyPaddingInset(
            view: View,
            top: Boolean = true,
            bottom: Boolean = true,
            left: Boolean = false,
            extraTop: Int = 0,
            extraBottom: Int = 0
        ) {
            // The listener captures the view's padding at call time as its base, so insets and
            // extras are added to the original padding rather than piling up on each dispatch. The
            // right edge is always enabled, and left, top and bottom follow the parameters.
            val listener = PaddingInsetsListener(
                left, true, view.paddingLeft, 0,
                top, view.paddingTop, extraTop,
                true, view.paddingRight, 0,
                bottom, view.paddingBottom, extraBottom
            )
            ViewCompat.setOnApplyWindowInsetsListener(view, listener)
            // Requesting insets right away makes the listener run for the current window state,
            // without waiting for the next layout pass.
            ViewCompat.requestApplyInsets(view)
        }
        fun applyMarginInset(view: View, startFadeDistance: Int) {
            // Views whose layout params carry no margins are left unchanged, with no error.
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            // Only the bottom edge is enabled, and startFadeDistance is passed as its extra
            // amount. The other edges keep their current margins.
            val listener = MarginInsetsListener(
                false, layoutParams.topMargin, 0,
                true, layoutParams.bottomMargin, startFadeDistance,
                false, layoutParams.leftMargin, 0,
                false, layoutParams.rightMargin, 0
            )
            ViewCompat.setOnApplyWindowInsetsListener(view, listener)
            ViewCompat.requestApplyInsets(view)
        }
        /**
         * Returns null when the package has no signatures or has more than one. Otherwise it
         * compares each spec with the single signature through equals and returns the first spec
         * that matches.
         */
        fun findMatchingSignature(packageInfo: PackageInfo, vararg specs: SignatureSpec): SignatureSpec? {
            val signatures = packageInfo.signatures ?: return null
            if (signatures.size != 1) return null
            val signatureHolder = SignatureHolder(signatures[0].toByteArray())
            var index = 0
            while (index < specs.size) {
                if (specs[index] == signatureHolder) return specs[index]
                index++
            }
            return null
        }
        fun isTrustedPackage(packageInfo: PackageInfo?): Boolean {
            if (packageInfo == null) return false
            val signed = packageInfo.packageName == "com.android.vending" ||
                packageInfo.packageName == "com.google.android.gms"
            // Store and services packages accept every known signature only when installed as system apps
            val matchesKnownIssuers = if (signed) {
                val applicationInfo = packageInfo.applicationInfo
                applicationInfo != null &&
                    (applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
            } else {
                true
            }
            // A package reporting no signatures fails before any spec is compared.
            if (packageInfo.signatures == null) return false
            // If the package is not in the system-image branch, only the first spec is tried. For
            // example, a non-system install of one of the two named packages has to match
            // SPECS[0].
            val match = if (matchesKnownIssuers) {
                findMatchingSignature(packageInfo, *KnownSignatures.SPECS)
            } else {
                findMatchingSignature(packageInfo, KnownSignatures.SPECS[0])
            }
            return match != null
        }
        fun loadCalendarStyle(context: Context, styleResId: Int): TreeUtils {
            // A style id of 0 makes Preconditions throw an IllegalArgumentException before any
            // attributes are read.
            Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val retrieveStyle = context.obtainStyledAttributes(styleResId, R.styleable.CalendarItemStyle)
            // The styleable indices are read out of order: index 0 is left, 2 is top, 1 is right
            // and 3 is bottom.
            val left = retrieveStyle.getDimensionPixelOffset(0, 0)
            val top = retrieveStyle.getDimensionPixelOffset(2, 0)
            val right = retrieveStyle.getDimensionPixelOffset(1, 0)
            val bottom = retrieveStyle.getDimensionPixelOffset(3, 0)
            val offsetMargins = Rect(left, top, right, bottom)
            RegistryExtensions.getColorAttr(context, retrieveStyle, 4)
            RegistryExtensions.getColorAttr(context, retrieveStyle, 9)
            RegistryExtensions.getColorAttr(context, retrieveStyle, 7)
            retrieveStyle.getDimensionPixelSize(8, 0)
            val fontLoader = TypefaceLoader.create(
                context,
                retrieveStyle.getResourceId(5, 0),
                retrieveStyle.getResourceId(6, 0),
                GestureHandler(0)
            )
            fontLoader.load()
            // The TypedArray is recycled only after every attribute read, including the typeface
            // resource ids, because reads after recycling are invalid.
            retrieveStyle.recycle()
            val calendarItemStyle = TreeUtils(19)
            // A negative offset in the style throws here, after the typeface load has already run.
            Preconditions.checkArgumentNonnegative(offsetMargins.left)
            Preconditions.checkArgumentNonnegative(offsetMargins.top)
            Preconditions.checkArgumentNonnegative(offsetMargins.right)
            Preconditions.checkArgumentNonnegative(offsetMargins.bottom)
            return calendarItemStyle
        }
        // Deletes text around a collapsed cursor, widening the range so glyph spans are removed whole
        fun deleteSurroundingText(
            connection: EditorConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Negative lengths or a missing editable fail at once, and nothing is deleted.
            if (editable == null || beforeLength < 0 || afterLength < 0) return false
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor qualifies; a real selection or a missing cursor returns
            // false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) return false
            var start: Int
            var end: Int
            if (inCodePoints) {
                // Walk back over beforeLength code points; a broken surrogate pair yields -1
                start = selectionStart
                var remaining = max(beforeLength, 0)
                var waitingHighSurrogate = false
                if (start < 0 || editable.length < start || remaining < 0) {
                    start = -1
                } else {
                    while (remaining != 0) {
                        start--
                        if (start < 0) {
                            // Reaching the start of the text is fine, unless a low surrogate is
                            // still waiting for its high half, which marks a broken pair.
                            start = if (waitingHighSurrogate) -1 else 0
                            break
                        }
                        // Walking back from "a😀|" at index 3 with beforeLength 1: index 2 is the
                        // low surrogate, so the walk waits, then index 1 is the high surrogate,
                        // which uses up the count and leaves start at 1.
                        val c = editable[start]
                        if (waitingHighSurrogate) {
                            if (!Character.isHighSurrogate(c)) {
                                start = -1
                                break
                            }
                            remaining--
                            waitingHighSurrogate = false
                        } else if (!Character.isSurrogate(c)) {
                            remaining--
                        } else if (Character.isHighSurrogate(c)) {
                            // A high surrogate met first means the cursor sits inside a pair, so
                            // the range cannot be measured.
                            start = -1
                            break
                        } else {
                            waitingHighSurrogate = true
                        }
                    }
                }
                // Walk forward over afterLength code points; a broken surrogate pair yields -1
                end = selectionEnd
                remaining = max(afterLength, 0)
                val length = editable.length
                var waitingLowSurrogate = false
                if (end < 0 || length < end || remaining < 0) {
                    end = -1
                } else {
                    while (remaining != 0) {
                        if (end >= length) {
                            // Running out of text stops the walk at the text length, except in the
                            // middle of a pair, which fails.
                            if (waitingLowSurrogate) end = -1
                            break
                        }
                        val c = editable[end]
                        if (waitingLowSurrogate) {
                            if (!Character.isLowSurrogate(c)) {
                                end = -1
                                break
                            }
                            remaining--
                            end++
                            waitingLowSurrogate = false
                        } else if (!Character.isSurrogate(c)) {
                            remaining--
                            end++
                        } else if (Character.isLowSurrogate(c)) {
                            end = -1
                            break
                        } else {
                            end++
                            waitingLowSurrogate = true
                        }
                    }
                }
                if (start == -1 || end == -1) return false
            } else {
                // UTF-16 units are simply clamped to the text: cursor 5 with beforeLength 10 gives
                // start 0.
                start = max(selectionStart - beforeLength, 0)
                end = min(selectionEnd + afterLength, editable.length)
            }
            val spans = editable.getSpans(start, end, GlyphSpan::class.java)
            // The deletion happens only when at least one GlyphSpan touches the range; plain text
            // around the cursor is left alone.
            if (spans == null || spans.isEmpty()) return false
            // Each overlapping span stretches the range to cover all of it. A span at 2..6 with a
            // range of 4..5 widens the range to 2..6, so no glyph is cut in half.
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                start = min(spanStart, start)
                end = max(spanEnd, end)
            }
            val deleteStart = max(start, 0)
            val deleteEnd = min(end, editable.length)
            // Wrapping the delete in a batch edit lets the editor report the change as one update.
            connection.beginBatchEdit()
            editable.delete(deleteStart, deleteEnd)
            connection.endBatchEdit()
            return true
        }

    }
}
