/*
 * Stores the watermark choices as enum ordinals in shared preferences and stamps a text label onto
 * a saved JPEG. The load functions read an int from "camera_prefs" and map it back through the
 * enum's values, using a fixed default for a missing or out-of-range index. The *ToInt functions
 * give the ordinal to store, so reordering enum constants changes what saved settings mean.
 * drawOnPhoto decodes the photo downsampled, turns it upright, draws the text and an optional box,
 * and then overwrites the same file.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.ExifInterface
import com.zalvorio.cam.SettingsKeys
import java.io.File

/**
 * The ordinal is the stored value: NONE draws the text with a shadow, and TEXT_BOX draws it over a
 * filled rounded box.
 */
enum class BackgroundStyle { NONE, TEXT_BOX }

/** The watermark choices of the camera settings, stored by index in "camera_prefs". */
object WatermarkOptions {
    /**
     * Keeps only the ColorOption entries of ColorUtils.colors, in their order.
     */
    @JvmField val colorOptions: ArrayList<ColorOption> = ArrayList(ColorUtils.colors.filterIsInstance<ColorOption>())

    /** Background colours offered for the text box. */
    @JvmField val backgroundColors: List<Int> = listOf(0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 0xFF424242.toInt(), 0xFF1B5E20.toInt(), 0xFF0D47A1.toInt())

    private fun prefs(context: Context) = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
    /**
     * getOrElse returns the default for a negative or too large index, so both the -1 that getInt
     * returns for an absent key and a stale index fall back.
     */
    private fun <T> byIndex(values: Array<T>, index: Int, default: T) = values.getOrElse(index) { default }

    @JvmStatic fun positionToInt(position: WatermarkPosition) = position.ordinal
    @JvmStatic fun sizeToInt(size: WatermarkSize) = size.ordinal
    @JvmStatic fun colorToInt(color: WatermarkColor) = color.ordinal
    @JvmStatic fun bgModeToInt(style: BackgroundStyle) = style.ordinal
    @JvmStatic fun loadPosition(context: Context) =
        byIndex(WatermarkPosition.values(), prefs(context).getInt(SettingsKeys.KEY_WATERMARK_POSITION, -1), WatermarkPosition.BOTTOM_LEFT)
    @JvmStatic fun loadSize(context: Context) =
        byIndex(WatermarkSize.values(), prefs(context).getInt(SettingsKeys.KEY_WATERMARK_SIZE, -1), WatermarkSize.MEDIUM)
    @JvmStatic fun loadColor(context: Context) =
        byIndex(WatermarkColor.values(), prefs(context).getInt(SettingsKeys.KEY_WATERMARK_COLOR, -1), WatermarkColor.RED)
    @JvmStatic fun loadBackgroundStyle(context: Context) =
        byIndex(BackgroundStyle.values(), prefs(context).getInt(SettingsKeys.KEY_WATERMARK_BG_MODE, -1), BackgroundStyle.NONE)
    @JvmStatic fun colorValue(color: WatermarkColor) = color.argb
    @JvmStatic fun sizeScale(size: WatermarkSize) = size.scale

    /**
     * Turns the photo upright by its EXIF orientation, draws [label] at [position] and writes it back
     * in place as JPEG quality 88 with orientation 1. An unreadable file is left untouched.
     */
    @JvmStatic
    fun drawOnPhoto(file: File, label: String, color: Int, scale: Float, position: WatermarkPosition,
                    background: BackgroundStyle, boxColor: Int) {
        // A file without EXIF or one that cannot be read gives orientation 1, so the photo is not
        // rotated.
        val orientation = runCatching { ExifInterface(file.absolutePath).getAttributeInt("Orientation", 1) }.getOrDefault(1)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        // The bounds-only decode reads the size without pixels, so a file that is not an image
        // returns here and is left unchanged.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return
        var sample = 1
        // Doubles the sample until both sides fit within 4096: 9000×6000 goes 1 → 2 (4500 still
        // too wide) → 4, which decodes at about 2250×1500.
        while (bounds.outWidth / sample > 4096 || bounds.outHeight / sample > 4096) sample *= 2
        val decoded = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return
        val matrix = Matrix()
        // EXIF values 2 to 8 are the standard mirror and rotation cases, and any other value
        // leaves the matrix as identity.
        when (orientation) {
            2 -> matrix.preScale(-1f, 1f)
            3 -> matrix.postRotate(180f)
            4 -> matrix.preScale(1f, -1f)
            5 -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            6 -> matrix.postRotate(90f)
            7 -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
            8 -> matrix.postRotate(270f)
        }
        val rotated = if (orientation in 2..8) Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true) else decoded
        // Canvas needs a mutable bitmap, so an immutable result is copied as ARGB_8888.
        val bitmap = if (rotated.isMutable) rotated else rotated.copy(Bitmap.Config.ARGB_8888, true)
        // Characters not allowed in file names become "-", and an empty label is drawn as "tree".
        val text = label.trim().replace(Regex("[\\\\/:*?\"<>|]"), "-").ifEmpty { "tree" }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            // Text is 8% of the width times scale, at least 36 px, so a 3000 px width at scale 1
            // gives 240 px.
            textSize = maxOf(bitmap.width * 0.08f * scale, 36f)
            typeface = Typeface.DEFAULT_BOLD
            if (background == BackgroundStyle.NONE) setShadowLayer(4f, 2f, 2f, 0xFF000000.toInt())
        }
        // A 16 px margin per 1080 px of width, so 4320 px gives 64 px.
        val margin = bitmap.width * 16f / 1080f
        val textWidth = paint.measureText(text)
        val fm = paint.fontMetrics
        // y is the baseline and ascent is negative, so margin - ascent puts the glyph tops at the
        // margin, and subtracting descent keeps the glyph bottoms above the bottom margin.
        val (x, y) = when (position) {
            WatermarkPosition.TOP_LEFT -> margin to margin - fm.ascent
            WatermarkPosition.TOP_RIGHT -> bitmap.width - margin - textWidth to margin - fm.ascent
            WatermarkPosition.CENTER -> (bitmap.width - textWidth) / 2f to bitmap.height / 2f - (fm.ascent + fm.descent) / 2f
            WatermarkPosition.BOTTOM_LEFT -> margin to bitmap.height - margin - fm.descent
            WatermarkPosition.BOTTOM_RIGHT -> bitmap.width - margin - textWidth to bitmap.height - margin - fm.descent
        }
        val canvas = Canvas(bitmap)
        if (background == BackgroundStyle.TEXT_BOX) {
            val box = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = boxColor; style = Paint.Style.FILL }
            // The box pads the text by 12 px on every side, from ascent to descent around the
            // baseline.
            canvas.drawRoundRect(RectF(x - 12f, fm.ascent + y - 12f, textWidth + x + 12f, fm.descent + y + 12f), 8f, 8f, box)
        }
        canvas.drawText(text, x, y, paint)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 88, it) }
        // The pixels are already upright, so orientation becomes 1 to keep viewers from rotating
        // the photo again, and a failure here is ignored.
        runCatching { ExifInterface(file.absolutePath).apply { setAttribute("Orientation", "1"); saveAttributes() } }
    }
}
