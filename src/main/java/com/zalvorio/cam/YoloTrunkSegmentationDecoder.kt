/*
 * Checks whether a TensorFlow Lite model has this two-output shape and decodes one frame with it.
 * canDecode looks only at the tensor shapes. detect feeds the bitmap in as RGB floats, runs the
 * model and picks the one anchor with the highest class score above 0.25. It rebuilds that
 * anchor's mask inside its box from the prototypes, then hands the mask to TrunkLocator when a
 * grid is given and to TrunkMaskAnalyzer otherwise. The result holds either a trunk or a short
 * reason.
 */
package com.zalvorio.cam

import android.graphics.Bitmap
import android.graphics.RectF
import app.core.GridConfig
import app.core.MaskBuffer
import app.core.TrunkDetectionResult
import app.core.TrunkLocator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.exp
import org.tensorflow.lite.Interpreter

/**
 * Reads a YOLO instance-segmentation model: output 0 holds per anchor a box (cx, cy, w, h), class
 * scores and mask coefficients; output 1 the mask prototypes. The best-scoring anchor's mask goes
 * through the same trunk selection as a semantic mask.
 */
object YoloTrunkSegmentationDecoder {
    private const val MIN_SCORE = 0.25f

    class Result(val trunk: TrunkDetectionResult?, val reason: String?)

    /** Prototype shape as (coefficients, height, width, channelsLast). */
    private fun protoLayout(shape: IntArray): IntArray? {
        if (shape.size != 4) return null
        /**
         * The smaller dimension is taken as the coefficient count: [1,32,160,160] gives
         * (32,160,160,0) and [1,160,160,32] gives (32,160,160,1).
         */
        val channelsLast = shape[3] < shape[1]
        return if (channelsLast) intArrayOf(shape[3], shape[1], shape[2], 1) else intArrayOf(shape[1], shape[2], shape[3], 0)
    }

    fun canDecode(interpreter: Interpreter): Boolean {
        if (interpreter.getOutputTensorCount() != 2) return false
        val boxes = interpreter.getOutputTensor(0).shape()
        val protos = protoLayout(interpreter.getOutputTensor(1).shape()) ?: return false
        // For example, boxes [1,37,8400] with 32 coefficients leave 37-4-32 = 1 class, so the
        // model is accepted.
        if (boxes.size != 3) return false
        // The smaller of the two dimensions holds the per-anchor values; at least one class.
        return minOf(boxes[1], boxes[2]) - 4 - protos[0] >= 1
    }

    fun detect(interpreter: Interpreter, bitmap: Bitmap, alreadyMeasuredRegions: List<RectF>, gridConfig: GridConfig?, captureTimeoutAtMs: Float?): Result {
        val inShape = interpreter.getInputTensor(0).shape()
        val inH = inShape[1]
        val inW = inShape[2]
        val resized = Bitmap.createScaledBitmap(bitmap, inW, inH, true)
        // Four bytes per channel: the input is filled row by row with float R, G, B in 0..1, and
        // alpha is dropped.
        val input = ByteBuffer.allocateDirect(inH * inW * 3 * 4).order(ByteOrder.nativeOrder())
        for (y in 0 until inH) {
            for (x in 0 until inW) {
                val pixel = resized.getPixel(x, y)
                input.putFloat(((pixel shr 16) and 0xFF) / 255f)
                input.putFloat(((pixel shr 8) and 0xFF) / 255f)
                input.putFloat((pixel and 0xFF) / 255f)
            }
        }
        // Only a separate scaled copy is recycled; the input bitmap is still needed below for its
        // size and for trunk selection.
        if (resized !== bitmap) resized.recycle()
        input.rewind()

        val boxShape = interpreter.getOutputTensor(0).shape()
        val protoShape = interpreter.getOutputTensor(1).shape()
        val proto = protoLayout(protoShape) ?: return Result(null, "inference failed")
        val (nm, mh, mw) = Triple(proto[0], proto[1], proto[2])
        val outputs = HashMap<Int, Any>()
        // Each output buffer is sized as the product of the tensor dimensions times 4 bytes per
        // float.
        val boxBuf = ByteBuffer.allocateDirect(boxShape.fold(4) { a, v -> a * v }).order(ByteOrder.nativeOrder())
        val protoBuf = ByteBuffer.allocateDirect(protoShape.fold(4) { a, v -> a * v }).order(ByteOrder.nativeOrder())
        outputs[0] = boxBuf
        outputs[1] = protoBuf
        interpreter.runForMultipleInputsOutputs(arrayOf(input), outputs)
        val boxes = FloatArray(boxBuf.capacity() / 4).also { boxBuf.rewind(); boxBuf.asFloatBuffer().get(it) }
        val protos = FloatArray(protoBuf.capacity() / 4).also { protoBuf.rewind(); protoBuf.asFloatBuffer().get(it) }

        // [1, values, anchors] unless the anchors come first.
        val anchorsLast = boxShape[1] < boxShape[2]
        val values = if (anchorsLast) boxShape[1] else boxShape[2]
        val anchors = if (anchorsLast) boxShape[2] else boxShape[1]
        // Reads value v of one anchor in either layout of the flat box array.
        fun value(anchor: Int, v: Int) = if (anchorsLast) boxes[v * anchors + anchor] else boxes[anchor * values + v]
        val classes = values - 4 - nm
        var best = -1
        var bestScore = MIN_SCORE
        for (a in 0 until anchors) {
            for (c in 0 until classes) {
                val score = value(a, 4 + c)
                // The comparison is strict, so a score must exceed 0.25, and on a tie the earlier
                // anchor wins.
                if (score > bestScore) {
                    bestScore = score
                    best = a
                }
            }
        }
        if (best < 0) return Result(null, "no trunk")

        // Boxes in input pixels are brought to 0..1 like normalised ones.
        val norm = if (value(best, 2) > 1.5f || value(best, 3) > 1.5f) inW.toFloat() else 1f
        val normH = if (norm == 1f) 1f else inH.toFloat()
        val left = (value(best, 0) - value(best, 2) / 2f) / norm
        val right = (value(best, 0) + value(best, 2) / 2f) / norm
        val top = (value(best, 1) - value(best, 3) / 2f) / normH
        val bottom = (value(best, 1) + value(best, 3) / 2f) / normH
        val mask = FloatArray(mh * mw)
        for (y in 0 until mh) {
            for (x in 0 until mw) {
                val fx = (x + 0.5f) / mw
                val fy = (y + 0.5f) / mh
                // Only prototype cells whose centre lies inside the box get a value; the rest stay
                // 0.
                if (fx < left || fx > right || fy < top || fy > bottom) continue
                var sum = 0f
                for (k in 0 until nm) {
                    // The prototype index follows the channel order that protoLayout reported.
                    val p = if (proto[3] == 1) protos[(y * mw + x) * nm + k] else protos[k * mh * mw + y * mw + x]
                    sum += value(best, 4 + classes + k) * p
                }
                // The logistic of the coefficient-weighted sum gives a value in 0..1 for each
                // cell.
                mask[y * mw + x] = (1.0 / (1.0 + exp(-sum.toDouble()))).toFloat()
            }
        }
        val trunk = if (gridConfig != null) {
            // The deadline is half a second from now, and only the trunk from the returned pair is
            // kept.
            TrunkLocator.locateTrunk(mask, mw, mh, bitmap, gridConfig, bitmap.width, bitmap.height, 1f, System.currentTimeMillis() + 500L, null).first
        } else {
            // Without a grid, the mask is wrapped at prototype size and judged against the full
            // bitmap size and the regions already measured.
            TrunkMaskAnalyzer.INSTANCE.selectBestTrunk(MaskBuffer(mask, mw, mh), bitmap.width, bitmap.height, alreadyMeasuredRegions)
        }
        return Result(trunk, if (trunk == null) "no trunk" else null)
    }
}
