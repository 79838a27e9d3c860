/*
 * Runs a bundled TensorFlow Lite model on a camera bitmap to find a tree trunk and reports the
 * result as a TrunkDetectionOutcome. detectWithOutcome checks the asset, builds a fresh
 * interpreter for each call, and runs the model once on the full bitmap. When a grid config is
 * given, it instead runs up to three times on copies blacked out outside progressively wider
 * windows around the grid center. runDetectionOnBitmap picks the decoding path from the output
 * tensors: YOLO outputs go to a separate decoder, while single-output masks become a per-pixel
 * trunk probability map handed to a locator or mask analyzer.
 */
package com.zalvorio.cam

import app.core.GridConfig
import app.core.GridSearchProfile
import app.core.MaskBuffer
import app.core.ModelFormat
import app.core.OutputLayout
import app.core.TrunkLocator
import app.core.TrunkDetectionResult

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

import kotlin.math.exp

import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter

/**
 * Detects tree trunks with a semantic segmentation model or a YOLO instance-segmentation model.
 * [detectNextTrunk] returns null if no trunk is detected.
 */
object TrunkSegmentationDetector {

    private const val TAG = "TrunkSegmentation"
    const val MODEL_ASSET = "trunk_segmentation.tflite"

    /**
     * Profiles are tried in list order, narrowest first. scale multiplies the grid cell size into
     * a horizontal half-width, and the fractions are shares of the image height kept above and
     * below the grid center.
     */
    private val GRID_SEARCH_PROFILES = listOf(
        GridSearchProfile(name = "narrow", scale = 1.1f, upperFraction = 0.40f, lowerFraction = 0.25f),
        GridSearchProfile(name = "medium", scale = 1.7f, upperFraction = 0.50f, lowerFraction = 0.35f),
        GridSearchProfile(name = "wide", scale = 2.4f, upperFraction = 0.62f, lowerFraction = 0.48f)
    )

    /**
     * Returns a mutable ARGB copy with everything outside the search window painted black, or the
     * original bitmap when the image or the window is too small. Example: cellSize 20 with scale
     * 1.1 gives 22, raised to the 32 minimum, so centerX 100 keeps x 68..132. On a 1000-pixel-tall
     * image with centerY 500 and the narrow profile, y 100..750 is kept.
     */
    private fun constrainBitmapToGridSearch(bitmap: Bitmap, gridConfig: GridConfig, profile: GridSearchProfile): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 1 || height <= 1) return bitmap

        val halfWidth = (gridConfig.cellSize * profile.scale).coerceAtLeast(32f)
        val left = (gridConfig.centerX - halfWidth).coerceIn(0f, width.toFloat())
        val right = (gridConfig.centerX + halfWidth).coerceIn(0f, width.toFloat())
        val top = (gridConfig.centerY - height * profile.upperFraction).coerceIn(0f, height.toFloat())
        val bottom = (gridConfig.centerY + height * profile.lowerFraction).coerceIn(0f, height.toFloat())

        // A window under 8 pixels wide or tall after clamping to the image falls back to the
        // unmasked bitmap rather than hiding nearly everything.
        if (right - left < 8f || bottom - top < 8f) {
            return bitmap
        }

        // Copying leaves the caller's bitmap untouched; detectWithOutcome recycles this copy after
        // inference, comparing by identity.
        val constrained = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(constrained)
        val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
        }
        // Four bands, above, below, left and right of the window, together cover the whole image
        // outside the kept rectangle.
        canvas.drawRect(0f, 0f, width.toFloat(), top, maskPaint)
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, top, left, bottom, maskPaint)
        canvas.drawRect(right, top, width.toFloat(), bottom, maskPaint)
        return constrained
    }

    /**
     * Any failure while mapping the asset or building the interpreter yields null, which
     * detectWithOutcome reports as NotFound with reason model not loaded.
     */
    private fun createInterpreter(context: Context): Interpreter? {
        return try {
            val modelBuffer = loadModelFile(context)
            val options = Interpreter.Options().apply { setNumThreads(2) }
            modelBuffer.capacity()
            Interpreter(modelBuffer, options)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * YOLO decodability is tested first, so a model it accepts is never treated as a semantic
     * mask; otherwise exactly one output of rank 3 or 4 counts as a mask.
     */
    private fun detectModelFormat(interpreter: Interpreter): ModelFormat = when {
        YoloTrunkSegmentationDecoder.canDecode(interpreter) -> ModelFormat.YOLO_SEGMENTATION
        interpreter.getOutputTensorCount() == 1 &&
            interpreter.getOutputTensor(0).shape().size in 3..4 -> ModelFormat.SEMANTIC_MASK
        else -> ModelFormat.UNSUPPORTED
    }

    @Suppress("ReturnCount")
    private fun runDetectionOnBitmap(interpreter: Interpreter, bitmap: Bitmap, alreadyMeasuredRegions: List<RectF>, gridConfig: GridConfig?, captureTimeoutAtMs: Float?): TrunkDetectionOutcome {
        // UNSUPPORTED formats are reported as YoloDecoderNotImplemented, the same outcome as an
        // undecodable YOLO model.
        return when (detectModelFormat(interpreter)) {
            ModelFormat.YOLO_SEGMENTATION -> {
                if (!YoloTrunkSegmentationDecoder.canDecode(interpreter)) {
                    TrunkDetectionOutcome.YoloDecoderNotImplemented
                } else {
                    // The YOLO path receives the capture deadline and measured regions directly; a
                    // missing trunk keeps the decoder's reason when it gives one.
                    val yoloResult = YoloTrunkSegmentationDecoder.detect(interpreter, bitmap, alreadyMeasuredRegions, gridConfig, captureTimeoutAtMs)
                    val yoloTrunk = yoloResult.trunk
                    if (yoloTrunk != null) {
                        TrunkDetectionOutcome.Success(yoloTrunk)
                    } else {
                        TrunkDetectionOutcome.NotFound(yoloResult.reason ?: "inference failed")
                    }
                }
            }
            ModelFormat.SEMANTIC_MASK -> {
                val inputTensor = interpreter.getInputTensor(0)
                val outputTensor = interpreter.getOutputTensor(0)
                val inputShape = inputTensor.shape()
                val outputShape = outputTensor.shape()
                // The input is read as [batch, height, width, 3] with one byte per channel for
                // UINT8 models and a 0..1 float otherwise, so a 256x256 float input needs
                // 256*256*3*4 = 786432 bytes.
                val inH = inputShape[1]
                val inW = inputShape[2]
                val inputDataType = inputTensor.dataType()
                val outputDataType = outputTensor.dataType()

                val resized = Bitmap.createScaledBitmap(bitmap, inW, inH, true)
                val bytesPerChannel = if (inputDataType == DataType.UINT8) 1 else 4
                val inputBuffer = ByteBuffer.allocateDirect(1 * inH * inW * 3 * bytesPerChannel)
                    .order(ByteOrder.nativeOrder())
                for (y in 0 until inH) {
                    for (x in 0 until inW) {
                        // Android pixels are packed ARGB integers, so shifting by 16 and 8
                        // extracts red and green and the low byte is blue; alpha is dropped.
                        val pixel = resized.getPixel(x, y)
                        val r = (pixel shr 16) and 0xFF
                        val g = (pixel shr 8) and 0xFF
                        val b = pixel and 0xFF
                        if (inputDataType == DataType.UINT8) {
                            inputBuffer.put(r.toByte())
                            inputBuffer.put(g.toByte())
                            inputBuffer.put(b.toByte())
                        } else {
                            inputBuffer.putFloat(r / 255f)
                            inputBuffer.putFloat(g / 255f)
                            inputBuffer.putFloat(b / 255f)
                        }
                    }
                }
                // createScaledBitmap can return the source itself when sizes already match, so
                // only a distinct scaled copy is recycled.
                if (resized !== bitmap) resized.recycle()
                // Writing left the position at the end; rewinding lets the interpreter read from
                // the start, and the output buffer is rewound the same way before parsing.
                inputBuffer.rewind()

                // The output buffer holds every element of the output shape, at one byte each for
                // UINT8 and four bytes otherwise.
                val totalSize = outputShape.fold(1) { acc, v -> acc * v }
                val outBuf = ByteBuffer.allocateDirect(totalSize * (if (outputDataType == DataType.UINT8) 1 else 4))
                    .order(ByteOrder.nativeOrder())

                interpreter.run(inputBuffer, outBuf)
                outBuf.rewind()

                // Example: [1, 2, 256, 256] is read as two 256x256 channel planes, while [1, 256,
                // 256, 2] fails the channel test because 256 is not in 1..32, and is read as
                // height 256, width 256, two channels per pixel.
                val layout = when {
                    // Channels-first [batch, channels, height, width] only when the channel dimension is small and smaller than the height
                    outputShape.size == 4 && outputShape[1] in 1..32 && outputShape[1] < outputShape[2] ->
                        OutputLayout(width = outputShape[3], height = outputShape[2], channels = outputShape[1], channelsFirst = true)
                    outputShape.size == 4 -> OutputLayout(width = outputShape[2], height = outputShape[1], channels = outputShape[3], channelsFirst = false)
                    outputShape.size == 3 -> OutputLayout(width = outputShape[2], height = outputShape[1], channels = 1, channelsFirst = false)
                    else -> OutputLayout(width = outputShape[outputShape.size - 1], height = outputShape[outputShape.size - 2], channels = 1, channelsFirst = false)
                }

                val probData = FloatArray(layout.width * layout.height)
                // Channels-first data stores whole planes one after another, so every plane is
                // read completely before pixel i's values are gathered across planes and reduced
                // to one probability.
                if (layout.channelsFirst && layout.channels > 1) {
                    val channelPlanes = Array(layout.channels) { FloatArray(layout.width * layout.height) }
                    for (c in 0 until layout.channels) {
                        for (i in channelPlanes[c].indices) {
                            channelPlanes[c][i] = if (outputDataType == DataType.UINT8) outBuf.get().toInt().and(0xFF) / 255f else outBuf.getFloat()
                        }
                    }
                    for (i in probData.indices) {
                        val logits = FloatArray(layout.channels) { c -> channelPlanes[c][i] }
                        probData[i] = TrunkMaskAnalyzer.toProbability(logits)
                    }
                } else {
                    for (i in probData.indices) {
                        // Single-channel values already within 0..1 are taken as probabilities;
                        // anything outside is treated as a logit and passed through a sigmoid, so
                        // 2.0 becomes about 0.88. UINT8 values divided by 255 always stay within
                        // range.
                        probData[i] = if (layout.channels <= 1) {
                            val v = if (outputDataType == DataType.UINT8) outBuf.get().toInt().and(0xFF) / 255f else outBuf.getFloat()
                            if (v in 0f..1f) v else (1.0 / (1.0 + exp(-v.toDouble()))).toFloat()
                        } else {
                            // Channels-last data keeps each pixel's channel values adjacent, so
                            // they are read consecutively and reduced per pixel.
                            val logits = FloatArray(layout.channels)
                            for (c in 0 until layout.channels) {
                                logits[c] = if (outputDataType == DataType.UINT8) outBuf.get().toInt().and(0xFF) / 255f else outBuf.getFloat()
                            }
                            TrunkMaskAnalyzer.toProbability(logits)
                        }
                    }
                }
                val maskResult = MaskBuffer(probData, layout.width, layout.height)
                // With a grid config, the locator searches near the grid center under its own 500
                // ms budget counted from now. Without one, the analyzer chooses among mask regions
                // given the already measured regions.
                val trunk = if (gridConfig != null) {
                    val timeoutMs = System.currentTimeMillis() + 500L
                    TrunkLocator.locateTrunk(probData, layout.width, layout.height, bitmap, gridConfig, bitmap.width, bitmap.height, 1f, timeoutMs, null).first
                } else {
                    TrunkMaskAnalyzer.INSTANCE.selectBestTrunk(maskResult, bitmap.width, bitmap.height, alreadyMeasuredRegions)
                }
                if (trunk != null) TrunkDetectionOutcome.Success(trunk) else TrunkDetectionOutcome.NotFound("inference failed")
            }
            ModelFormat.UNSUPPORTED -> TrunkDetectionOutcome.YoloDecoderNotImplemented
        }
    }

    /**
     * Calls detectWithOutcome without grid search; every outcome other than Success, including a
     * missing model, collapses to null.
     */
    fun detectNextTrunk(context: Context, bitmap: Bitmap, alreadyMeasuredRegions: List<RectF>): TrunkDetectionResult? {
        return when (val outcome = detectWithOutcome(context, bitmap, alreadyMeasuredRegions)) {
            is TrunkDetectionOutcome.Success -> outcome.result
            else -> null
        }
    }

    /**
     * Without a grid config the model runs once on the whole bitmap. With one, profiles run narrow
     * to wide and the first outcome that is not NotFound is returned, which may also be
     * YoloDecoderNotImplemented; if every profile fails, the last NotFound reason is kept.
     */
    fun detectWithOutcome(context: Context, bitmap: Bitmap, alreadyMeasuredRegions: List<RectF> = emptyList(), gridConfig: GridConfig? = null, captureTimeoutAtMs: Float? = null): TrunkDetectionOutcome {
        bitmap.width
        bitmap.height
        // The asset check comes first so a missing file is reported as ModelMissing rather than as
        // a load failure.
        if (!isModelAvailable(context)) return TrunkDetectionOutcome.ModelMissing
        val interpreter = createInterpreter(context) ?: return TrunkDetectionOutcome.NotFound("model not loaded")
        return try {
            logModelTensors(interpreter)
            // Returning from inside try still runs the finally block, so the interpreter is closed
            // on this path too.
            if (gridConfig == null) return runDetectionOnBitmap(interpreter, bitmap, alreadyMeasuredRegions, null, captureTimeoutAtMs)
            var lastNotFound: TrunkDetectionOutcome.NotFound? = null
            for (profile in GRID_SEARCH_PROFILES) {
                val constrainedBitmap = constrainBitmapToGridSearch(bitmap, gridConfig, profile)
                // The masked copy is recycled even if inference throws, but never when it is the
                // caller's own bitmap.
                val outcome = try { runDetectionOnBitmap(interpreter, constrainedBitmap, alreadyMeasuredRegions, gridConfig, captureTimeoutAtMs) } finally { if (constrainedBitmap !== bitmap) constrainedBitmap.recycle() }
                if (outcome !is TrunkDetectionOutcome.NotFound) return outcome
                lastNotFound = outcome
            }
            // The fallback reason is used only when no profile ran, since a completed loop has
            // always recorded a NotFound.
            lastNotFound ?: TrunkDetectionOutcome.NotFound("not near grid center")
        } catch (e: Exception) {
            TrunkDetectionOutcome.NotFound("inference failed")
        } finally {
            interpreter.close()
        }
    }

    /**
     * Memory-maps the asset's byte range inside the APK read-only; openFd requires the asset to be
     * stored uncompressed. The mapping stays usable after the stream and descriptor are closed.
     */
    private fun loadModelFile(context: Context): MappedByteBuffer {
        val fd = context.assets.openFd(MODEL_ASSET)
        return fd.use {
            FileInputStream(fd.fileDescriptor).use { fis ->
                fis.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.startOffset, fd.declaredLength)
            }
        }
    }

    private fun logModelTensors(interpreter: Interpreter) {
        val inputTensor = interpreter.getInputTensor(0)
        inputTensor.shape().contentToString()
        inputTensor.dataType().toString()
        val n = interpreter.getOutputTensorCount()
        for (i in 0 until n) {
            val out = interpreter.getOutputTensor(i)
            out.shape().contentToString()
            out.dataType().toString()
        }
    }

    /**
     * Only checks that the asset can be opened; the model itself is not loaded or validated here.
     */
    fun isModelAvailable(context: Context): Boolean {
        return try {
            context.assets.open(MODEL_ASSET).close()
            true
        } catch (e: Exception) {
            false
        }
    }
}
