/*
 * Lays out PDF cell text with StaticLayout, shrinking the font until the text fits. prepare tries
 * the given sizes in order, builds each through buildStaticLayout on a copy of the base paint, and
 * stops at the first layout no taller than 140 pixels. The caller gets back the layout, the paint
 * it used and its height together.
 */
package app.core

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/** A text laid out for a PDF table cell, with the paint and height it got. */
class TextLayoutResult(@JvmField val layout: StaticLayout, @JvmField val paint: TextPaint, @JvmField val height: Float)

/** Lays out text for the PDF writers (moved here from PhotoPathCollector). */
object PreparedTextCache {
    fun prepare(
        text: String,
        basePaint: TextPaint,
        maxWidth: Int,
        minSizes: FloatArray,
    ): TextLayoutResult {
        val safeText = text.replace('\u0000', ' ').trim().ifEmpty { " " }
        var last: TextLayoutResult? = null

        // Sizes are tried in array order, so they should run from largest to smallest. For sizes
        // 12, 10 and 8 giving heights 180, 150 and 130, size 8 is returned. When none fits, the
        // last size tried is returned.
        for (size in minSizes) {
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

            if (height <= 140f) {
                return result
            }
        }

        // Reached only with an empty size list, in which case the base paint is used as it is.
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

    @JvmStatic
    fun buildStaticLayout(
        text: String,
        paint: TextPaint,
        maxWidth: Int,
        align: Layout.Alignment,
    ): StaticLayout {
        val safeText = text.replace('\u0000', ' ').trim()
        // A zero or negative width is laid out at width 1.
        val safeWidth = maxWidth.coerceAtLeast(1)

        return StaticLayout.Builder
            .obtain(safeText, 0, safeText.length, paint, safeWidth)
            .setAlignment(align)
            .setIncludePad(false)
            .setLineSpacing(0f, 1.05f)
            .build()
    }
}
