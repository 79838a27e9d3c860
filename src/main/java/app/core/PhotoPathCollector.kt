package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.media.CamcorderProfile
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.appcompat.app.AppCompatActivity
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sqrt

class PhotoPathCollector : MenuCallback, CamcorderProfileSource, MathFunction, ArityCheck {

    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor() {
        kind = 2
        ConcurrentHashMap<Any, Any>()
    }

    suspend fun savePhotoAt(
        dao: DaoProvider,
        project: ProjectEntity,
        record: TreeRecordEntity,
        photoFile: File,
        position: Int,
    ): TreeRecordEntity? {
        if (!photoFile.exists()) return null

        val existingPaths = FloraHelper.getPhotoPaths(record).toMutableList()
        // Positions index only photos still on disk, because getPhotoPaths drops missing files.
        // Any other position, including a negative one, appends a new photo.
        if (position in existingPaths.indices) {

            val newRecordLabel = RecordLabelHolder.labelFor(record)
            val baseDir = CoroutineUtils.buildPhotoFile(
                project.name,
                project.id,
                newRecordLabel,
                position + 1
            )
            baseDir.parentFile?.mkdirs()

            val oldPath = existingPaths[position]
            if (photoFile.absolutePath != baseDir.absolutePath) {
                // The copy must happen before the source is deleted. A failed delete is ignored
                // and leaves the source in place.
                photoFile.copyTo(baseDir, overwrite = true)
                runCatching { photoFile.delete() }
            }
            // The old file is removed only when its path differs from the target. When the paths
            // are the same, the old path is the freshly copied photo, and deleting it would lose
            // the image.
            if (oldPath != baseDir.absolutePath) {
                runCatching {
                    val old = File(oldPath)
                    if (old.exists()) old.delete()
                }
            }
            existingPaths[position] = baseDir.absolutePath

            return updateTreeRecord(
                dao = dao,
                project = project,
                record = record,
                paths = existingPaths,
            )
        }

        return saveNewPhoto(
            dao = dao,
            project = project,
            record = record,
            photoFile = photoFile,
        )
    }

    fun locateTrunk(
        alphaValues: FloatArray?,
        maskWidth: Int,
        maskHeight: Int,
        bitmap: Bitmap?,
        grid: GridConfig,
        bitmapWidth: Int,
        bitmapHeight: Int,
        lineWidthCm: Float,
        detectionStartedAtMs: Long,
        effectiveHeightCm: Float?,
    ): Pair<TrunkDetectionResult?, DebugInfo> {

        val startedAt = System.currentTimeMillis()

        val factors = DetectionScales.factors
        val unitSize = grid.unitSize
        var effectiveInset = unitSize
        val centerX = grid.centerX

        var timeBudgetExceeded = false

        // Stage 1 – alpha-only detector
        for (index in 0 until 1) {
            val scale = factors[index]
            // detectionStartedAtMs is used as a deadline, not a start time. Once the clock passes
            // it, this stage stops, and the failure snapshot reports the time budget as exceeded.
            if (System.currentTimeMillis() > detectionStartedAtMs) {
                timeBudgetExceeded = true
                break
            }

            effectiveInset = unitSize * scale

            if (alphaValues != null) {
                // The arguments are deliberately crossed. findTrunkSpan uses lineThickness as its
                // horizontal search radius in bitmap pixels, so it gets the scaled inset. Its
                // scaleFactor is only copied into the result, so it carries lineWidthCm through.
                val trunk = findTrunkSpan(
                    alphaValues = alphaValues,
                    maskWidth = maskWidth,
                    maskHeight = maskHeight,
                    estimatedGrid = grid,
                    bitmapWidth = bitmapWidth,
                    bitmapHeight = bitmapHeight,
                    scaleFactor = lineWidthCm,
                    lineThickness = effectiveInset
                )

                if (trunk != null && trunk.leftX < trunk.rightX) {
                    // The tolerance is at least 40 px or 12% of the bitmap width. At 1080 px wide
                    // that is 129.6 px. The grid centre must lie inside the span widened by that
                    // amount, and the span's midpoint must also lie within it.
                    val tolerancePx = max(40f, bitmapWidth * 0.12f)
                    val isNearGrid =
                        centerX >= trunk.leftX - tolerancePx && centerX <= trunk.rightX + tolerancePx &&
                                abs((trunk.leftX + trunk.rightX) / 2f - centerX) <= tolerancePx
                    if (isNearGrid) {
                        val debugInfo = createMeasurement(
                            strategy = if (index == 0) "normal" else "expanded",
                            attempt = index,
                            factor = scale,
                            effectiveInset = effectiveInset,
                            trunk = trunk,
                            cmPerPixel = effectiveHeightCm,
                            lineWidthCm = lineWidthCm,
                            startedAtMs = startedAt,
                            budgetExceeded = false,
                            fallbackReason = null,
                        )
                        return trunk to debugInfo
                    }
                }
            }
        }

        // Stage 2 – large-trunk fallback on bitmap luminance
        if (bitmap != null) {
            for (attemptIndex in 0 until 1) {
                val scale = factors[attemptIndex]
                if (System.currentTimeMillis() > detectionStartedAtMs) {
                    timeBudgetExceeded = true
                    break
                }

                effectiveInset = unitSize * scale
                // The band is the grid row ±2% of the height, clamped to 5..15 rows each side. It
                // is kept inside the bitmap.
                val rowRadius = (bitmapHeight * 0.02f).toInt().coerceIn(5, 15)
                val centerY = grid.centerY
                val centerRow = centerY.toInt().coerceIn(0, bitmapHeight - 1)
                val startRow = (centerRow - rowRadius).coerceAtLeast(0)
                val endRow = (centerRow + rowRadius).coerceAtMost(bitmapHeight - 1)
                val rowCount = endRow - startRow + 1

                val centerCol = centerX.toInt().coerceIn(0, bitmapWidth - 1)
                val colRadius = effectiveInset.toInt().coerceAtLeast(1)
                val startCol = (centerCol - colRadius).coerceAtLeast(0)
                val endCol = (centerCol + colRadius).coerceAtMost(bitmapWidth - 1)
                val colCount = endCol - startCol + 1


                var localSpan: IntRange? = null

                // Fewer than 4 columns cannot reach the minimum run width.
                if (colCount >= 4) {
                    val pixels = IntArray(colCount * rowCount)
                    bitmap.getPixels(pixels, 0, colCount, startCol, startRow, colCount, rowCount)

                    // Column-wise mean of integer luma over the sampled rows.
                    val rowProfile = IntArray(colCount) { x ->
                        var sum = 0
                        for (y in 0 until rowCount) {
                            val pixel = pixels[y * colCount + x]
                            // This is integer luma, (77R + 150G + 29B) >> 8. The weights sum to
                            // 256, so each pixel maps to 0..255. At most 31 rows are summed, so
                            // the Int cannot overflow.
                            sum += (Color.blue(pixel) * 29 + (Color.green(pixel) * 150 + Color.red(pixel) * 77)) shr 8
                        }
                        sum / rowCount
                    }

                    val centerIndex = centerCol - startCol
                    // The minimum run is the larger of 4 px and 0.5% of the width, truncated. At
                    // 1080 px that is 5 px.
                    val minRunWidth = max(4, (bitmapWidth * 0.005f).toInt())

                    // Pass 1: absolute peak + local variance based band
                    val peakIx = ProfileScan.findPeakIndex(centerIndex, rowProfile)
                    if (peakIx != null) {
                        val peakValue = rowProfile[peakIx]

                        // Local statistics come from up to 11 columns centred on the peak, clipped
                        // at the profile edges.
                        val peakWindow = 5
                        val winStart = (peakIx - peakWindow).coerceAtLeast(0)
                        val winEnd = (peakIx + peakWindow).coerceAtMost(colCount - 1)
                        val windowSize = winEnd - winStart + 1

                        val avg = (winStart..winEnd).sumOf { rowProfile[it] } / windowSize

                        val squaredDiffs = (winStart..winEnd)
                            .sumOf { val diff = rowProfile[it] - avg; diff * diff }

                        val localStd = sqrt(squaredDiffs.toFloat() / windowSize)
                        val k = 2.5f
                        val minTolerance = 18

                        // The band tolerance is 2.5 local standard deviations, never below 18 luma
                        // levels. A standard deviation of 10 gives 25. Columns join the band while
                        // they stay within that distance of the peak value.
                        val tolerance = max(minTolerance, (localStd * k).toInt())

                        var left = peakIx
                        while (left > 0 && abs(rowProfile[left - 1] - peakValue) <= tolerance) left--
                        var right = peakIx
                        while (right < colCount - 1 && abs(rowProfile[right + 1] - peakValue) <= tolerance) right++

                        if (right - left + 1 >= minRunWidth) {
                            localSpan = left..right
                        }
                    }

                    // Pass 2: run bounded by the neighbouring edges of the peak
                    if (localSpan == null) {
                        val peakIndex = ProfileScan.findPeakIndex(centerIndex, rowProfile)
                        if (peakIndex != null) {
                            // A missing neighbour collapses that side onto the peak. With both
                            // sides missing, the run is 1 column, which is below minRunWidth (at
                            // least 4), so no span is taken.
                            val lowerBound =
                                ProfileScan.findNeighbor(peakIndex, -1, rowProfile) ?: peakIndex
                            val upperBound =
                                ProfileScan.findNeighbor(peakIndex, 1, rowProfile) ?: peakIndex
                            val continuousRun = upperBound - lowerBound + 1
                            if (continuousRun >= minRunWidth) {
                                localSpan = lowerBound..upperBound
                            }
                        }
                    }
                }

                if (localSpan != null) {
                    val absoluteLeftX = (localSpan.first + startCol).toFloat()
                    // Right edges are exclusive (last + 1), so rightX - leftX equals the column
                    // count. The same rule applies in findTrunkSpan.
                    val absoluteRightX = (startCol + localSpan.last + 1).toFloat()

                    val fallbackPreviewRect = RectF(
                        absoluteLeftX,
                        centerY - 20f,
                        absoluteRightX,
                        centerY + 20f
                    )

                    val fallbackTrunk = TrunkDetectionResult(
                        leftX = absoluteLeftX,
                        rightX = absoluteRightX,
                        centerY = grid.centerY,
                        lineThickness = lineWidthCm,
                        previewRect = fallbackPreviewRect,
                        selectionDrawableSize = SpanOrigin.DETECTED
                    )

                    val isTooNarrow = fallbackTrunk.leftX >= fallbackTrunk.rightX
                    val tolerancePx = max(40f, bitmapWidth * 0.12f)
                    val isNearGrid = centerX >= fallbackTrunk.leftX - tolerancePx && centerX <= fallbackTrunk.rightX + tolerancePx && abs((fallbackTrunk.leftX + fallbackTrunk.rightX) / 2f - centerX) <= tolerancePx
                    if (!isTooNarrow && isNearGrid) {
                        val debugInfo = createMeasurement(
                            strategy = "large_trunk_fallback",
                            attempt = attemptIndex,
                            factor = scale,
                            effectiveInset = effectiveInset,
                            trunk = fallbackTrunk,
                            cmPerPixel = effectiveHeightCm,
                            lineWidthCm = lineWidthCm,
                            startedAtMs = startedAt,
                            budgetExceeded = false,
                            fallbackReason = null,
                        )
                        return fallbackTrunk to debugInfo
                    }
                }
            }
        }

        val snapshot = createMeasurement(
            strategy = "large_trunk_fallback",
            attempt = 0,
            factor = factors[0],
            effectiveInset = effectiveInset,
            trunk = null,
            cmPerPixel = effectiveHeightCm,
            lineWidthCm = lineWidthCm,
            startedAtMs = startedAt,
            budgetExceeded = timeBudgetExceeded,
            fallbackReason = if (timeBudgetExceeded) "time budget exceeded" else "not near grid center"
        )
        return null to snapshot
    }

    fun setRadius(x: CameraManagerBase, r: Float) {
        val bg = x.cardBackground as CardDrawable
        val card = x.cardView as CardContainer
        val useCompatPadding = card.getUseCompatPadding()
        val useCompatPadding2 = card.getPreventCornerOverlap()
        // The drawable is updated and invalidated only when the radius or a flag changed.
        if (r != bg.padding || bg.insetForPadding != useCompatPadding || bg.insetForRadius != useCompatPadding2) {
            bg.padding = r
            bg.insetForPadding = useCompatPadding
            bg.insetForRadius = useCompatPadding2
            bg.updateBounds(null)
            bg.invalidateSelf()
        }

        // Without compat padding, the shadow takes no padding.
        if (!card.getUseCompatPadding()) {
            x.setShadowPadding(0, 0, 0, 0)
        } else {
            val bg2 = x.cardBackground as CardDrawable
            val r2 = bg2.padding
            val b = bg2.radius
            // Shadow padding is rounded up to whole pixels, so it never falls short of the
            // fractional value.
            val hShadow: Int = ceil(
                RoundRectMath.horizontalPadding(
                    r2,
                    b,
                    card.getPreventCornerOverlap()
                ).toDouble()
            ).toInt()
            val vShadow: Int = ceil(
                RoundRectMath.verticalPadding(
                    r2,
                    b,
                    card.getPreventCornerOverlap()
                ).toDouble()
            ).toInt()
            x.setShadowPadding(hShadow, vShadow, hShadow, vShadow)
        }
    }

    fun unbindQuietly(context: Context, connection: ServiceConnectionHolder) {
        // Failures while unbinding are ignored.
        try {
            // Android throws IllegalArgumentException when the connection is not registered, for
            // example on a second unbind.
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalStateException) {
        } catch (e: NoSuchElementException) {
        }
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean = false

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {}

    suspend fun saveNewPhoto(
        dao: DaoProvider,
        project: ProjectEntity,
        record: TreeRecordEntity,
        photoFile: File,
    ): TreeRecordEntity? {
        if (!photoFile.exists()) return null

        val existingPaths = FloraHelper.getPhotoPaths(record)
        val newRecordLabel = RecordLabelHolder.labelFor(record)

        val baseDir = CoroutineUtils.buildPhotoFile(
            project.name,
            project.id,
            newRecordLabel,
            existingPaths.size + 1
        )
        baseDir.parentFile?.mkdirs()

        if (photoFile.absolutePath != baseDir.absolutePath) {
            photoFile.copyTo(baseDir, overwrite = true)
            runCatching { photoFile.delete() }
        }

        val nextPaths = existingPaths + baseDir.absolutePath
        return updateTreeRecord(
            dao = dao,
            project = project,
            record = record,
            paths = nextPaths,
        )
    }

    suspend fun updateTreeRecord(
        dao: DaoProvider,
        project: ProjectEntity,
        record: TreeRecordEntity,
        paths: List<String>,
    ): TreeRecordEntity? {

        val recordLabel = RecordLabelHolder.labelFor(record)

        val policy = PhotoFileLayout.arrangePhotos(
            project.name,
            project.id,
            recordLabel,
            paths.firstOrNull().orEmpty(),
            paths.drop(1)
        )

        val newMainPhotoPath = policy.first
        val newExtraPhotoPaths = policy.second.filter {
            it.isNotBlank() && File(it).exists()
        }

        val updatedRecord = record.copy(
            photoPath = newMainPhotoPath,
            extraPhotoPaths = newExtraPhotoPaths.joinToString("|")
        )

        // The record is persisted before the updated copy is returned. On an empty list, the main
        // photo path is built from an empty string.
        dao.update(updatedRecord)
        return updatedRecord
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSigningSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        @Suppress("DEPRECATION")
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    override fun hasCamcorderProfile(cameraId: Int, quality: Int): Boolean = CamcorderProfile.hasProfile(cameraId, quality)
    override fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile? = CamcorderProfile.get(cameraId, quality)

    override fun isValidArgumentCount(count: Int): Boolean {
        return when (kind) {
            // Every kind takes exactly one argument.
            13 -> count == 1
            16 -> count == 1
            17 -> count == 1
            23 -> count == 1
            else -> count == 1
        }
    }

    override fun evaluate(arg: DoubleArray, argPos: Int): Double {
        return when (kind) {
            13 -> Math.acos(arg[0])
            16 -> ln(arg[0] + sqrt(arg[0] * arg[0] + 1)) //asinh(x)
            // atanh is defined only for |x| < 1. At ±1 the logarithms give infinities, and beyond
            // ±1 the result is NaN.
            17 -> (ln(1 + arg[0]) - ln(1 - arg[0])) / 2 //atanh(x)
            23 -> Math.cos(arg[0])
            else -> { //fact(n)
                // The argument is truncated to an Int. Values of 1 or less, including negatives,
                // give 1.0, and n above 170 overflows to Infinity.
                var start = arg[0].toInt()
                var result = 1.0
                while (start > 1) result *= start--.toDouble()
                result
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            13 -> "acos(x)"
            16 -> "asinh(x)"
            17 -> "atanh(x)"
            23 -> "cos(x)"
            28 -> "fact(n)"
            else -> super.toString()
        }
    }

    fun buildFitLayout(
        text: String,
        basePaint: TextPaint,
        maxWidth: Int,
        minSizes: FloatArray,
    ): TextLayoutResult {
        // Text that is empty after trimming is laid out as a single space.
        val safeText = text.replace('\u0000', ' ').trim().ifEmpty { " " }
        var last: TextLayoutResult? = null

        for (size in minSizes) {
            // The paint is copied, so basePaint keeps its text size.
            val paint = TextPaint(basePaint).apply { textSize = size }
            val layout = buildStaticLayout(
                text = safeText,
                paint = paint,
                maxWidth = maxWidth,
                align = Layout.Alignment.ALIGN_NORMAL
            )

            val height = layout.height.toFloat()
            val result = TextLayoutResult(layout, paint, height)
            last = result

            // The first size whose layout is at most 140 px tall wins. If none fits, the last size
            // tried is returned. With no sizes at all, basePaint is used.
            if (height <= 140f) {
                return result
            }
        }

        if (last == null) {
            val layout = buildStaticLayout(
                text = safeText,
                paint = basePaint,
                maxWidth = maxWidth,
                align = Layout.Alignment.ALIGN_NORMAL
            )
            last = TextLayoutResult(layout, basePaint, layout.height.toFloat())
        }

        return last
    }

    companion object {
        @Volatile
        @JvmStatic
        var extendedSpecies: List<FloraEntry>? = null

        @Volatile
        @JvmStatic
        var curatedSpecies: List<FloraEntry>? = null

        @Volatile
        @JvmStatic
        var instance: PhotoPathCollector? = null

        @JvmField val first = PhotoPathCollector(1)
        @JvmField val lock = Any()
        @JvmField val third = PhotoPathCollector(3)
        @JvmField val fourth = PhotoPathCollector(4)
        @JvmField val fifth = PhotoPathCollector(5)
        @JvmField val seventh = PhotoPathCollector(7)
        @JvmField val scaleFactors = floatArrayOf(8.5f, 8f, 7.5f)
        @JvmField val eighth = PhotoPathCollector(8)
        @JvmField val ninth = PhotoPathCollector(9)
        @JvmField val tenth = PhotoPathCollector(10)
        @JvmField val eleventh = PhotoPathCollector(11)
        @JvmField val twelfth = PhotoPathCollector(12)

        @JvmStatic
        fun copyBytes(x: ByteArray): ByteString {
            val length = x.size
            OffsetChecks.checkOffsetAndCount(x.size, 0, length)
            // copyOfRange returns a new array, so later changes to x do not reach the ByteString.
            val y = x.copyOfRange(0, length)
            return ByteString(y)
        }

        @JvmStatic
        fun collectPhotoPaths(
            record: TreeRecordEntity,
            includeExtraPhotos: Boolean,
        ): ArrayList<String> {
            val out = ArrayList<String>()

            val mainPath = record.photoPath
            // The main photo comes first, and only if its file exists. Extras follow in stored
            // order.
            if (!mainPath.isNullOrBlank() && File(mainPath).exists()) out.add(mainPath)

            if (includeExtraPhotos) {
                val extra = record.extraPhotoPaths
                    .split("|")
                    .asSequence()
                    .filter { it.isNotBlank() }
                    .filter { File(it).exists() }
                    .toList()

                out.addAll(extra)
            }

            return out
        }

        @JvmStatic
        fun findTrunkSpan(
            alphaValues: FloatArray,
            maskWidth: Int,
            maskHeight: Int,
            estimatedGrid: GridConfig,
            bitmapWidth: Int,
            bitmapHeight: Int,
            lineThickness: Float,
            scaleFactor: Float,
        ): TrunkDetectionResult? {
            val selectionDrawableSize = SpanOrigin.DETECTED
            if (maskWidth == bitmapWidth && maskHeight == bitmapHeight) {
                val rowY = estimatedGrid.centerY
                val centerX = estimatedGrid.centerX
                    .toInt()
                    .coerceIn(0, maskWidth - 1)
                val maxRadius = lineThickness.toInt()
                    .coerceAtLeast(1)
                // The search radius is 2% of the height, clamped to 5..15. At 1920 px this gives
                // 38, clamped to 15.
                val searchRadius = (maskHeight * 0.02f)
                    .toInt()
                    .coerceIn(5, 15)
                val rowCenter = rowY.toInt().coerceIn(0, maskHeight - 1)

                // Search rows outward from the grid row, alternating above and below.
                for (offset in 0..searchRadius) {
                    val rowCandidates = intArrayOf(rowCenter - offset, rowCenter + offset)
                    for (candidateRow in rowCandidates) {
                        if (candidateRow !in 0 until maskHeight) continue
                        val span = findPeakRun(
                            alphaValues = alphaValues,
                            width = maskWidth,
                            row = candidateRow,
                            centerX = centerX,
                            maxRadius = maxRadius,
                        ) ?: continue
                        val left = span.first.toFloat()
                        val right = (span.last + 1).toFloat()
                        if (isValidSpan(left, right, bitmapWidth)) {
                            return TrunkDetectionResult(
                                leftX = left,
                                rightX = right,
                                centerY = rowY,
                                lineThickness = scaleFactor,
                                previewRect = RectF(left, rowY - 20f, right, rowY + 20f),
                                selectionDrawableSize = selectionDrawableSize
                            )
                        }
                    }
                }
                return null
            }

            val scaleX = bitmapWidth.toFloat() / maskWidth.toFloat()
            val scaleY = bitmapHeight.toFloat() / maskHeight.toFloat()
            val centerX = (estimatedGrid.centerX / scaleX)
                .toInt()
                .coerceIn(0, maskWidth - 1)
            val maxRadius = (lineThickness / scaleX)
                .toInt()
                .coerceAtLeast(1)
            val searchRadius = (bitmapHeight * 0.02f)
                .toInt()
                .coerceIn(5, 15)
            val rowY = estimatedGrid.centerY
            val center = (rowY / scaleY)
                .toInt()
                .coerceIn(0, maskHeight - 1)
            // The row radius is converted to mask rows. With a 1920-px bitmap and a 480-px mask,
            // scaleY is 4, so 15 rows become 3 mask rows, with at least 1.
            val maxRadiusRows = (searchRadius / scaleY).toInt().coerceAtLeast(1)

            for (offset in 0..maxRadiusRows) {
                val rowCandidates = intArrayOf(center - offset, center + offset)
                for (candidateRow in rowCandidates) {
                    if (candidateRow !in 0 until maskHeight) continue
                    val span = findPeakRun(
                        alphaValues = alphaValues,
                        width = maskWidth,
                        row = candidateRow,
                        centerX = centerX,
                        maxRadius = maxRadius,
                    ) ?: continue
                    val left = span.first * scaleX
                    val right = (span.last + 1) * scaleX
                    if (isValidSpan(left, right, bitmapWidth)) {
                        val finalRowY = estimatedGrid.centerY
                        // centerY is always the grid row, not the row where the span was found.
                        return TrunkDetectionResult(
                            leftX = left,
                            rightX = right,
                            centerY = finalRowY,
                            lineThickness = scaleFactor,
                            previewRect = RectF(left, rowY - 20f, right, rowY + 20f),
                            selectionDrawableSize = selectionDrawableSize
                        )
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun getSpeciesList(activity: AppCompatActivity): List<FloraEntry> {
            // A missing or unrecognised stored scope falls back to CURATED.
            val mode = activity.applicationContext
                .getSharedPreferences("species_list_prefs", Context.MODE_PRIVATE)
                .getString("species_list_scope", "CURATED")
                .runCatching { ScopeKind.valueOf(this.orEmpty()) }
                .getOrElse { ScopeKind.CURATED }

            val base = when (mode) {
                // Both species lists must be assigned before any scope is read. Otherwise this
                // throws.
                ScopeKind.CURATED -> curatedSpecies
                    ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                ScopeKind.EXTENDED -> extendedSpecies
                    ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")

                ScopeKind.COMBINED -> {
                    val curated = curatedSpecies
                        ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                    val extended = extendedSpecies
                        ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
                    distinctBySpecies(curated + extended)
                }
            }

            return base
        }

        @JvmStatic
        fun createMeasurement(
            strategy: String,
            attempt: Int,
            factor: Float,
            effectiveInset: Float,
            trunk: TrunkDetectionResult?,
            cmPerPixel: Float?,
            lineWidthCm: Float,
            startedAtMs: Long,
            budgetExceeded: Boolean,
            fallbackReason: String?,
        ): DebugInfo {
            // The width is the factor times the pixel span. 0.05 cm/px × 300 px gives 15 cm. It is
            // null without a trunk or with a factor of zero or less.
            val trunkWidthCm = if (trunk != null && cmPerPixel != null && cmPerPixel > 0f) {
                cmPerPixel * (trunk.rightX - trunk.leftX)
            } else {
                null
            }

            return DebugInfo(
                strategy,
                attempt + 1,
                DetectionScales.factors[0],
                factor,
                effectiveInset,
                trunk?.leftX,
                trunk?.rightX,
                trunkWidthCm,
                lineWidthCm,
                fallbackReason,
                System.currentTimeMillis() - startedAtMs,
                budgetExceeded,
            )
        }

        @JvmStatic
        fun buildStaticLayout(
            text: String,
            paint: TextPaint,
            maxWidth: Int,
            align: Layout.Alignment,
        ): StaticLayout {
            val safeText = text.replace('\u0000', ' ').trim()
            // The layout width is kept at 1 or more.
            val safeWidth = maxWidth.coerceAtLeast(1)

            return StaticLayout.Builder
                .obtain(safeText, 0, safeText.length, paint, safeWidth)
                .setAlignment(align)
                .setIncludePad(false)
                .setLineSpacing(0f, 1.05f)
                .build()
        }

        @JvmStatic
        fun decodeBase64Url(s: String): ByteString? {
            // Ignore trailing padding and whitespace.
            var limit = s.length
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
                limit--
            }
            // For a 6-character input: 6 × 6 / 8 = 4 bytes, which is one full 3-byte group plus a
            // 2-character remainder giving 1 byte. Interior whitespace makes this estimate too
            // large, and the final copyOf trims the excess.
            val out = ByteArray((limit * 6L / 8L).toInt()) // Assume no whitespace.
            var outCount = 0
            var inCount = 0
            var word = 0

            for (pos in 0 until limit) {
                val c = s[pos]
                // Both the standard alphabet ('+', '/') and the URL-safe alphabet ('-', '_') are
                // accepted. An '=' that is not trailing falls to the else branch and rejects the
                // input.
                val bits = when (c) {
                    in 'A'..'Z' -> c - 'A'
                    in 'a'..'z' -> c - 'a' + 26
                    in '0'..'9' -> c - '0' + 52
                    '+', '-' -> 62
                    '/', '_' -> 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null // Unexpected character.
                }

                // Append this char's 6 bits to the word.
                word = (word shl 6) or bits

                inCount++
                if (inCount % 4 == 0) {
                    // We've accumulated 4 chars, or 24 bits. Emit 3 bytes.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // Emit the bytes of a trailing partial group.
            when (inCount % 4) {
                3 -> {
                    // Three leftover characters hold 18 bits. Shifting by 6 aligns them to 24
                    // bits, and the top 16 become 2 bytes. Two leftover characters hold 12 bits,
                    // which are shifted by 12 to yield 1 byte.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
                2 -> {
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                1 -> return null // No valid encoding produces one leftover sextet.
            }

            return ByteString(if (outCount == out.size) out else out.copyOf(outCount))
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            // An odd length throws IllegalArgumentException. Each pair of digits becomes one byte,
            // high digit first.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }

            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val d1 = CoroutineUtils.decodeHexDigit(s[i * 2]) shl 4
                val d2 = CoroutineUtils.decodeHexDigit(s[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun distinctBySpecies(list: List<FloraEntry>): List<FloraEntry> {
            // associateBy keeps the last entry for a repeated name. In curated + extended, the
            // extended entry replaces the curated one.
            val uniqueList = list.associateBy { entry ->
                normalizeName(entry.latin)
            }
            return uniqueList.values.sortedWith(KindComparator(12))
        }

        @JvmStatic
        fun encode(s: String): ByteString {
            val byteString = ByteString(s.toByteArray(Charsets.UTF_8))
            // The source string is stored alongside its UTF-8 bytes.
            byteString.utf8 = s
            return byteString
        }

        @JvmStatic
        fun buildColumnLabel(
            project: ProjectEntity,
            record: TreeRecordEntity,
            column: ColumnSpec,
            columnIndex: Int,
        ): Pair<String, String> {
            val extraFields = ProjectFormPrefs.parseExtraFields(record.extraFieldsJson)
            val context = ColumnRenderContext(project, record, extraFields, columnIndex)
            val value = CellFormatter.format(column, context)

            val groupLabel = column.header
                ?.replace('\u0000', ' ')
                ?.trim()
                .orEmpty()

            val itemLabel = value
                .replace('\u0000', ' ')
                .trim()

            return groupLabel to itemLabel
        }

        @JvmStatic
        fun findSpecies(binomial: String): FloraEntry? {
            val normalizedQuery = normalizeName(binomial)
            // A blank query returns null before the initialisation check, so it never throws.
            if (normalizedQuery.isEmpty()) return null

            val curated = curatedSpecies
                ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")
            val extended = extendedSpecies
                ?: throw IllegalStateException("SpeciesData.initialize() must be called in Application.onCreate()")

            // The combined, deduplicated list is rebuilt on every lookup.
            return distinctBySpecies(curated + extended)
                .firstOrNull { entry ->
                    normalizeName(entry.latin) == normalizedQuery
                }
        }

        @JvmStatic
        fun findPeakRun(
            alphaValues: FloatArray,
            width: Int,
            row: Int,
            centerX: Int,
            maxRadius: Int,
        ): IntRange? {
            val minX = (centerX - maxRadius).coerceAtLeast(0)
            val maxX = ((centerX + maxRadius).coerceAtMost(width - 1))

            var seedX = centerX
            if (!isAboveThreshold(alphaValues, width, row, seedX)) {
                // Look for the nearest opaque pixel, alternating left and right.
                var foundSeed: Int? = null
                // The seed search checks left before right at each distance. The distance reaches
                // maxX - minX, so either edge of the window can be hit from the seed. Points
                // outside the window are skipped.
                outer@ for (distance in 1..(maxX - minX)) {
                    val left = seedX - distance
                    if (left in minX..maxX && isAboveThreshold(alphaValues, width, row, left)) {
                        foundSeed = left
                        break@outer
                    }

                    val right = seedX + distance
                    if (right in minX..maxX && isAboveThreshold(alphaValues, width, row, right)) {
                        foundSeed = right
                        break@outer
                    }
                }

                if (foundSeed == null) return null
                seedX = foundSeed
            }

            var start = seedX
            while (start > minX && isAboveThreshold(alphaValues, width, row, start - 1)) {
                start--
            }

            var end = seedX
            while (end < maxX && isAboveThreshold(alphaValues, width, row, end + 1)) {
                end++
            }

            // Single-pixel runs are rejected, so a span always covers at least two columns.
            if (end <= start) return null

            return start..end
        }

        @JvmStatic
        fun isAboveThreshold(
            alphaValues: FloatArray,
            width: Int,
            row: Int,
            x: Int,
        ): Boolean = alphaValues[row * width + x] >= 0.25f

        @JvmStatic
        fun isValidSpan(leftX: Float, rightX: Float, bitmapWidth: Int): Boolean {
            val width = rightX - leftX
            // The minimum width is the larger of 4 px and 0.5% of the bitmap width, which is 20 px
            // at 4000 px wide. The right edge may not pass the bitmap width.
            val minWidth = max(4f, bitmapWidth * 0.005f)
            val maxWidth = bitmapWidth.toFloat()
            return width >= minWidth && rightX <= maxWidth
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readSpeciesAsset(context: Context, assetFileName: String): ArrayList<FloraEntry> {

            val out = ArrayList<FloraEntry>()

            // Lines that FloraEntry.fromLine rejects are skipped.
            context.assets.open(assetFileName).bufferedReader(Charsets.UTF_8).forEachLine { line ->
                FloraEntry.fromLine(line)?.let { out.add(it) }
            }

            // A file with no readable entries throws IllegalStateException.
            check(out.isNotEmpty()) { "Flora dataset is empty or unreadable: $assetFileName" }
            return out
        }

        @JvmStatic
        fun normalizeName(value: String): String {
            // Text from the first '(' onward is dropped, and only the first two words are kept.
            // "Quercus robur L. (x)" becomes "quercus robur". lowercase() is locale-independent.
            val normalized = value.substringBefore('(')
                .trim()
                .lowercase()
            val parts = normalized.split(Pattern.compile("\\s+"))
            return if (parts.size >= 2) "${parts[0]} ${parts[1]}" else normalized
        }
    }

}
