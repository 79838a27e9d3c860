/*
 * Draws the round marker bitmaps of TreeMapActivity, each 48 dp square. createCircleBitmap reads
 * the tree's photo downsampled, clips it to a circle and rings it in the accent colour. When there
 * is no usable photo, it hands off to createInitialsBitmap, which fills an accent circle with a
 * white ring and centres the given text inside.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeMapActivity
import java.io.File

/**
 * Round marker icons of the tree map: the tree's photo or its number on the accent colour.
 */
object MarkerIcons {
    @JvmStatic
    fun createCircleBitmap(
        activity: TreeMapActivity,
        photoPath: String?,
        initials: String,
        hasPhoto: Boolean
    ): Bitmap {
        val density = activity.resources.displayMetrics.density
        // Marker side in pixels, never under 48; at density 2.75 it is 132.
        val size = (48 * density).toInt().coerceAtLeast(48)
        // The photo is tried only when the flag is set and the path names an existing file;
        // otherwise the icon shows the initials.
        return if (hasPhoto && photoPath != null && !photoPath.isBlank() && File(photoPath).exists()) {
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(photoPath, options)
            val sourceBitmap = if (options.outWidth > 0 && options.outHeight > 0) {
                // Downsample by powers of two until the photo is at most twice the marker size
                var sampleSize = 1
                // With size 132 the limit is 264, so a 4000×3000 photo ends at sampleSize 16,
                // about 250×187.
                while (options.outWidth / sampleSize > size * 2 || options.outHeight / sampleSize > size * 2) {
                    sampleSize *= 2
                }
                BitmapFactory.decodeFile(photoPath, BitmapFactory.Options().apply { this.inSampleSize = sampleSize; inPreferredConfig = Bitmap.Config.ARGB_8888 })
            } else {
                null
            }
            // A file that exists but cannot be decoded gets a "?" icon, not the initials.
            if (sourceBitmap == null) {
                createInitialsBitmap(activity, "?", size, density)
            } else {
                // The photo is scaled to a square, so its aspect ratio is not kept.
                // createScaledBitmap may hand back its input, so the source is recycled only when
                // a new bitmap came out.
                val scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, size, size, true)
                if (scaledBitmap != sourceBitmap) sourceBitmap.recycle()
                val clipPath = Path().apply {
                    // The radius is inset by 2 dp so the ring's stroke stays inside the bitmap.
                    addCircle(size / 2f, size / 2f, size / 2f - 2f * density, Path.Direction.CW)
                }
                canvas.save()
                canvas.clipPath(clipPath)
                canvas.drawBitmap(scaledBitmap, 0f, 0f, null)
                canvas.restore()
                scaledBitmap.recycle()
                val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = activity.getColor(R.color.accent)
                    style = Paint.Style.STROKE
                    strokeWidth = 2.5f * density
                }
                canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2f * density, strokePaint)
                bitmap
            }
        } else {
            createInitialsBitmap(activity, initials, size, density)
        }
    }
    fun createInitialsBitmap(
        activity: TreeMapActivity,
        initials: String,
        size: Int,
        density: Float
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val cx = size / 2f
        val cy = size / 2f
        val radius = size / 2f - 2f * density
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = activity.getColor(R.color.accent)
            style = Paint.Style.FILL
        }
        canvas.drawCircle(cx, cy, radius, circlePaint)
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f * density
        }
        canvas.drawCircle(cx, cy, radius, strokePaint)

        val text = if (initials.isBlank()) "?" else initials
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        val maxTextWidth = radius * 1.6f
        var adjustedTextSize = 11f * density
        textPaint.textSize = adjustedTextSize
        // Shrinks the text one pixel at a time until it spans at most 80% of the circle's
        // diameter, or until the size is no longer above 8 pixels.
        while (textPaint.measureText(text) > maxTextWidth && adjustedTextSize > 8f) {
            adjustedTextSize -= 1f
            textPaint.textSize = adjustedTextSize
        }
        textPaint.textSize = adjustedTextSize
        // Ascent is negative and descent positive, so subtracting their mean from the centre puts
        // the text's vertical middle on cy.
        val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, cx, baseline, textPaint)
        return bitmap
    }
}
