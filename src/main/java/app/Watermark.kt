package app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.ExifInterface
import app.core.WatermarkColor
import app.core.WatermarkPosition
import app.core.WatermarkSize
import java.io.File

enum class WatermarkBackground { NONE, TEXT_BOX }

/** Reads the watermark choices that the camera settings store by name in "camera_prefs". */
object WatermarkSettings {
    private inline fun <reified T : Enum<T>> load(context: Context, key: String, default: T): T {
        val name = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE).getString(key, null)
        return enumValues<T>().firstOrNull { it.name == name } ?: default
    }

    @JvmStatic fun loadPosition(context: Context) = load(context, "watermark_position", WatermarkPosition.BOTTOM_LEFT)
    @JvmStatic fun loadSize(context: Context) = load(context, "watermark_size", WatermarkSize.MEDIUM)
    @JvmStatic fun loadColor(context: Context) = load(context, "watermark_color", WatermarkColor.RED)
    @JvmStatic fun loadBackground(context: Context) = load(context, "watermark_bg_mode", WatermarkBackground.NONE)
    @JvmStatic fun colorValue(color: WatermarkColor) = color.argb
    @JvmStatic fun sizeScale(size: WatermarkSize) = size.scale

    /**
     * Turns the photo upright by its EXIF orientation, draws [label] at [position] and writes it back
     * in place as JPEG quality 88 with orientation 1. An unreadable file is left untouched.
     */
    @JvmStatic
    fun drawOnPhoto(file: File, label: String, color: Int, scale: Float, position: WatermarkPosition,
                    background: WatermarkBackground, boxColor: Int) {
        val orientation = runCatching { ExifInterface(file.absolutePath).getAttributeInt("Orientation", 1) }.getOrDefault(1)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return
        var sample = 1
        while (bounds.outWidth / sample > 4096 || bounds.outHeight / sample > 4096) sample *= 2
        val decoded = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return
        val matrix = Matrix()
        when (orientation) {
            2 -> matrix.preScale(-1f, 1f)
            3 -> matrix.postRotate(180f)
            4 -> matrix.preScale(1f, -1f)
            5 -> { matrix.postRotate(90f); matrix.preScale(-1f, 1f) }
            6 -> matrix.postRotate(90f)
            7 -> { matrix.postRotate(270f); matrix.preScale(-1f, 1f) }
            8 -> matrix.postRotate(270f)
        }
        val rotated = if (orientation in 2..8) Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true) else decoded
        val bitmap = if (rotated.isMutable) rotated else rotated.copy(Bitmap.Config.ARGB_8888, true)
        // Characters not allowed in file names become "-", and an empty label is drawn as "tree".
        val text = label.trim().replace(Regex("[\\\\/:*?\"<>|]"), "-").ifEmpty { "tree" }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textSize = maxOf(bitmap.width * 0.08f * scale, 36f)
            typeface = Typeface.DEFAULT_BOLD
            if (background == WatermarkBackground.NONE) setShadowLayer(4f, 2f, 2f, 0xFF000000.toInt())
        }
        val margin = bitmap.width * 16f / 1080f
        val textWidth = paint.measureText(text)
        val fm = paint.fontMetrics
        val (x, y) = when (position) {
            WatermarkPosition.TOP_LEFT -> margin to margin - fm.ascent
            WatermarkPosition.TOP_RIGHT -> bitmap.width - margin - textWidth to margin - fm.ascent
            WatermarkPosition.CENTER -> (bitmap.width - textWidth) / 2f to bitmap.height / 2f - (fm.ascent + fm.descent) / 2f
            WatermarkPosition.BOTTOM_LEFT -> margin to bitmap.height - margin - fm.descent
            WatermarkPosition.BOTTOM_RIGHT -> bitmap.width - margin - textWidth to bitmap.height - margin - fm.descent
        }
        val canvas = Canvas(bitmap)
        if (background == WatermarkBackground.TEXT_BOX) {
            val box = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = boxColor; style = Paint.Style.FILL }
            canvas.drawRoundRect(RectF(x - 12f, fm.ascent + y - 12f, textWidth + x + 12f, fm.descent + y + 12f), 8f, 8f, box)
        }
        canvas.drawText(text, x, y, paint)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 88, it) }
        runCatching { ExifInterface(file.absolutePath).apply { setAttribute("Orientation", "1"); saveAttributes() } }
    }
}
