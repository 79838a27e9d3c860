/*
 * Locates the left and right edges of a trunk along the grid's center row and pairs them with a
 * DebugInfo record. locateTrunk first runs findTrunkSpan on the segmentation alpha mask. That maps
 * the grid into mask coordinates, scans rows outward and grows a run of opaque pixels through
 * findPeakRun, isAboveThreshold and isValidSpan. If no such span lies near the grid center, it
 * samples a band of bitmap rows, builds a per-column luminance profile and grows a band around its
 * peak with ProfileScan. Each exit builds its record through createMeasurement, which converts the
 * pixel width to centimetres when a positive scale is given.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Finds the trunk's edges on the grid row of a diameter photo: first in the model's mask, then,
 * for trunks the mask misses, in the photo's brightness around the grid center.
 */
object TrunkLocator {
    /**
     * Returns the accepted trunk with its debug record. Otherwise it returns null with a record
     * whose reason says whether the deadline passed or no span sat near the grid center.
     */
    @JvmStatic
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

        // Local start time used only for the elapsed milliseconds in DebugInfo; the deadline check
        // uses detectionStartedAtMs instead.
        val startedAt = System.currentTimeMillis()

        val factors = DetectionScales.factors
        val unitSize = grid.cellSize
        // effectiveInset is the search half-width in pixels (cell size times scale factor); it
        // stays at the plain cell size if both stages stop before setting it.
        var effectiveInset = unitSize
        val centerX = grid.centerX

        // Set by either stage's deadline check and carried into the final record's budgetExceeded
        // flag and reason text.
        var timeBudgetExceeded = false

        // Stage 1 – alpha-only detector
        for (index in 0 until 1) {
            val scale = factors[index]
            // detectionStartedAtMs acts as a deadline here: once the clock passes it, this stage
            // stops and the result reports the budget as exceeded.
            if (System.currentTimeMillis() > detectionStartedAtMs) {
                timeBudgetExceeded = true
                break
            }

            effectiveInset = unitSize * scale

            // With no mask the alpha stage finds nothing and control falls through to the
            // luminance stage.
            if (alphaValues != null) {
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

                // A span is only considered when its left edge lies strictly before its right
                // edge.
                if (trunk != null && trunk.leftX < trunk.rightX) {
                    // The tolerance is 12% of the bitmap width with a 40 px floor; for example, a
                    // 1080 px wide bitmap gives 129.6 px, while a 300 px one gives 36 and so uses
                    // 40.
                    val tolerancePx = max(40f, bitmapWidth * 0.12f)
                    // The grid center must lie inside the span widened by the tolerance, and the
                    // span's midpoint must be within the tolerance of the center. For example,
                    // span 400..700 with center 540 has midpoint 550, 10 px off, and is accepted.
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
                // Half-height of the sampled row band, 2% of the bitmap height clamped to 5..15.
                // For example, 1920 px gives 38, clamped to 15, and 400 px gives 8.
                val rowRadius = (bitmapHeight * 0.02f).toInt().coerceIn(5, 15)
                val centerY = grid.centerY
                val centerRow = centerY.toInt().coerceIn(0, bitmapHeight - 1)
                val startRow = (centerRow - rowRadius).coerceAtLeast(0)
                val endRow = (centerRow + rowRadius).coerceAtMost(bitmapHeight - 1)
                val rowCount = endRow - startRow + 1

                val centerCol = centerX.toInt().coerceIn(0, bitmapWidth - 1)
                // The sampled column window reaches effectiveInset pixels each side of the grid
                // center, clipped to the bitmap, and is at least one pixel each way.
                val colRadius = effectiveInset.toInt().coerceAtLeast(1)
                val startCol = (centerCol - colRadius).coerceAtLeast(0)
                val endCol = (centerCol + colRadius).coerceAtMost(bitmapWidth - 1)
                val colCount = endCol - startCol + 1


                var localSpan: IntRange? = null

                // Fewer than four sampled columns leave localSpan null, so this attempt cannot
                // produce a trunk.
                if (colCount >= 4) {
                    val pixels = IntArray(colCount * rowCount)
                    // The pixels are packed row by row with a stride of colCount, so pixel (x, y)
                    // of the window sits at y * colCount + x.
                    bitmap.getPixels(pixels, 0, colCount, startCol, startRow, colCount, rowCount)

                    // Column-wise mean of integer luma over the sampled rows.
                    val rowProfile = IntArray(colCount) { x ->
                        var sum = 0
                        for (y in 0 until rowCount) {
                            val pixel = pixels[y * colCount + x]
                            // Integer luma with weights 77, 150 and 29 summing to 256, so the
                            // shift keeps each value in 0..255. For example, pure white gives 255
                            // * 256 >> 8 = 255.
                            sum += (Color.blue(pixel) * 29 + (Color.green(pixel) * 150 + Color.red(pixel) * 77)) shr 8
                        }
                        sum / rowCount
                    }

                    // Position of the grid center inside the profile, which is the starting point
                    // handed to the peak search.
                    val centerIndex = centerCol - startCol
                    // Minimum accepted band width: 0.5% of the bitmap width, but at least 4
                    // columns. For example, 1080 px gives 5.
                    val minRunWidth = max(4, (bitmapWidth * 0.005f).toInt())

                    // Pass 1: absolute peak + local variance based band
                    val peakIx = ProfileScan.findPeakIndex(centerIndex, rowProfile)
                    if (peakIx != null) {
                        val peakValue = rowProfile[peakIx]

                        val peakWindow = 5
                        // Window of up to 11 columns around the peak, clipped at the profile ends,
                        // used to measure how much the profile varies locally.
                        val winStart = (peakIx - peakWindow).coerceAtLeast(0)
                        val winEnd = (peakIx + peakWindow).coerceAtMost(colCount - 1)
                        val windowSize = winEnd - winStart + 1

                        // Integer mean of the window, so the standard deviation below is taken
                        // around a truncated average.
                        val avg = (winStart..winEnd).sumOf { rowProfile[it] } / windowSize

                        val squaredDiffs = (winStart..winEnd)
                            .sumOf { val diff = rowProfile[it] - avg; diff * diff }

                        val localStd = sqrt(squaredDiffs.toFloat() / windowSize)
                        val k = 2.5f
                        val minTolerance = 18

                        // Growth tolerance is 2.5 local standard deviations, never below 18 luma
                        // levels. For example, a std of 10 gives 25, while a std of 4 gives 10 and
                        // so 18 applies.
                        val tolerance = max(minTolerance, (localStd * k).toInt())

                        var left = peakIx
                        // Each neighbour is compared with the peak value itself, not with its
                        // adjacent column, so the band stops where brightness drifts too far from
                        // the peak.
                        while (left > 0 && abs(rowProfile[left - 1] - peakValue) <= tolerance) left--
                        var right = peakIx
                        while (right < colCount - 1 && abs(rowProfile[right + 1] - peakValue) <= tolerance) right++

                        if (right - left + 1 >= minRunWidth) {
                            localSpan = left..right
                        }
                    }

                    // Pass 2: run bounded by the neighbouring edges of the peak
                    if (localSpan == null) {
                        // Pass 2 runs only when pass 1 found no wide enough band. It looks up the
                        // same peak; a missing neighbour on either side falls back to the peak
                        // index itself.
                        val peakIndex = ProfileScan.findPeakIndex(centerIndex, rowProfile)
                        if (peakIndex != null) {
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
                    // Profile indices are shifted back into bitmap columns and the right edge is
                    // made exclusive. For example, startCol 400 with span 10..60 gives 410 and
                    // 461.
                    val absoluteLeftX = (localSpan.first + startCol).toFloat()
                    val absoluteRightX = (startCol + localSpan.last + 1).toFloat()

                    // Preview rectangle spanning 20 px above and below the grid's center row, the
                    // same shape the mask stage produces.
                    val fallbackPreviewRect = RectF(
                        absoluteLeftX,
                        centerY - 20f,
                        absoluteRightX,
                        centerY + 20f
                    )

                    val fallbackTrunk = TrunkDetectionResult(absoluteLeftX, absoluteRightX, grid.centerY, lineWidthCm, fallbackPreviewRect, emptyList<PointF>())

                    // The fallback span must pass the same ordering and near-grid tests as the
                    // mask stage before it is returned.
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

        // Reached when neither stage returned; the record has no trunk and no width, and its
        // reason text comes from timeBudgetExceeded.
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

    /**
     * Scans mask rows outward from the grid row and returns the first run whose bitmap-space width
     * passes isValidSpan. It uses direct indices when the mask matches the bitmap size, and scales
     * coordinates between the two otherwise.
     */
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
        // Same size means mask and bitmap coordinates coincide, so the grid values are used as
        // mask indices directly.
        if (maskWidth == bitmapWidth && maskHeight == bitmapHeight) {
            val rowY = estimatedGrid.centerY
            val centerX = estimatedGrid.centerX
                .toInt()
                .coerceIn(0, maskWidth - 1)
            val maxRadius = lineThickness.toInt()
                .coerceAtLeast(1)
            // Row search radius, 2% of the mask height clamped to 5..15 rows.
            val searchRadius = (maskHeight * 0.02f)
                .toInt()
                .coerceIn(5, 15)
            val rowCenter = rowY.toInt().coerceIn(0, maskHeight - 1)

            // Search rows outward from the grid row, alternating above and below.
            for (offset in 0..searchRadius) {
                // Offset 0 checks the center row twice; after that each offset tries the row above
                // before the row below.
                val rowCandidates = intArrayOf(rowCenter - offset, rowCenter + offset)
                for (candidateRow in rowCandidates) {
                    // Rows outside the mask are skipped, so near the top or bottom only one side
                    // is searched.
                    if (candidateRow !in 0 until maskHeight) continue
                    val span = findPeakRun(
                        alphaValues = alphaValues,
                        width = maskWidth,
                        row = candidateRow,
                        centerX = centerX,
                        maxRadius = maxRadius,
                    ) ?: continue
                    val left = span.first.toFloat()
                    // The run's last index is inclusive, so one is added to make the right edge
                    // exclusive.
                    val right = (span.last + 1).toFloat()
                    if (isValidSpan(left, right, bitmapWidth)) {
                        return TrunkDetectionResult(left, right, rowY, scaleFactor, RectF(left, rowY - 20f, right, rowY + 20f), emptyList<PointF>())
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
        // The bitmap-space half-width becomes mask columns. For example, 100 px with scaleX 4
        // gives 25 columns.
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
        // The row radius is computed in bitmap rows and then divided down. For example, 15 rows
        // with scaleY 4 gives 3 mask rows each way.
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
                // Mask columns are scaled back to bitmap pixels. For example, span 100..130 with
                // scaleX 4 gives 400 and 524.
                val left = span.first * scaleX
                val right = (span.last + 1) * scaleX
                if (isValidSpan(left, right, bitmapWidth)) {
                    // The result keeps the grid's center row, not the mask row where the run was
                    // found.
                    val finalRowY = estimatedGrid.centerY
                    return TrunkDetectionResult(left, right, finalRowY, scaleFactor, RectF(left, rowY - 20f, right, rowY + 20f), emptyList<PointF>())
                }
            }
        }

        return null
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
        // The width is only converted when there is a trunk and a positive scale; for example,
        // 0.05 cm per pixel times 300 px gives 15 cm. Otherwise the width stays null.
        val trunkWidthCm = if (trunk != null && cmPerPixel != null && cmPerPixel > 0f) {
            cmPerPixel * (trunk.rightX - trunk.leftX)
        } else {
            null
        }

        // The attempt is stored one-based, next to the base scale factors[0], the factor actually
        // used, and the elapsed time since startedAtMs.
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

    /**
     * Finds the run of mask pixels at or above the alpha threshold on one row, limited to centerX
     * ± maxRadius. If the center pixel is below the threshold, the run grows from the nearest
     * pixel that passes it.
     */
    @JvmStatic
    fun findPeakRun(
        alphaValues: FloatArray,
        width: Int,
        row: Int,
        centerX: Int,
        maxRadius: Int,
    ): IntRange? {
        // Search window clipped to the row, so every x tested below stays within 0..width-1.
        val minX = (centerX - maxRadius).coerceAtLeast(0)
        val maxX = ((centerX + maxRadius).coerceAtMost(width - 1))

        var seedX = centerX
        if (!isAboveThreshold(alphaValues, width, row, seedX)) {
            // Look for the nearest opaque pixel, alternating left and right.
            var foundSeed: Int? = null
            // Distances grow outward one column at a time, and the left side is tested first, so a
            // tie goes to the left pixel.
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
        // The run extends while the next pixel passes, stopping at the window edge even if the
        // mask stays opaque beyond it.
        while (start > minX && isAboveThreshold(alphaValues, width, row, start - 1)) {
            start--
        }

        var end = seedX
        while (end < maxX && isAboveThreshold(alphaValues, width, row, end + 1)) {
            end++
        }

        // A run of one pixel (end == start) is rejected, so any returned run is at least two
        // pixels wide.
        if (end <= start) return null

        return start..end
    }

    /**
     * Reads the mask in row-major order at row * width + x and treats alpha of 0.25 or more as
     * trunk. The caller keeps row and x in range.
     */
    @JvmStatic
    fun isAboveThreshold(
        alphaValues: FloatArray,
        width: Int,
        row: Int,
        x: Int,
    ): Boolean = alphaValues[row * width + x] >= 0.25f

    /**
     * Accepts a span at least max(4, 0.5% of the bitmap width) wide whose right edge does not pass
     * the bitmap width. For example, 1080 px needs 5.4 px.
     */
    @JvmStatic
    fun isValidSpan(leftX: Float, rightX: Float, bitmapWidth: Int): Boolean {
        val width = rightX - leftX
        val minWidth = max(4f, bitmapWidth * 0.005f)
        val maxWidth = bitmapWidth.toFloat()
        return width >= minWidth && rightX <= maxWidth
    }
}
