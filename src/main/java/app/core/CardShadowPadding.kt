/*
 * Applies a corner radius to a card's background drawable and recomputes the shadow padding around
 * it. The card's compat-padding and corner-overlap settings are read again on each call.
 */
package app.core

import kotlin.math.ceil

/** A card's corner radius and the shadow padding that follows from it (moved here from PhotoPathCollector). */
object CardShadowPadding {

    fun setRadius(x: CameraManagerBase, r: Float) {
        val bg = x.cardBackground as CardDrawable
        val card = x.cardView as CardContainer
        val useCompatPadding = card.getUseCompatPadding()
        val useCompatPadding2 = card.getPreventCornerOverlap()
        // The drawable is rebuilt only when the radius or either flag differs, which avoids
        // needless bound updates and redraws.
        if (r != bg.radius || bg.insetForPadding != useCompatPadding || bg.insetForRadius != useCompatPadding2) {
            bg.radius = r
            bg.insetForPadding = useCompatPadding
            bg.insetForRadius = useCompatPadding2
            bg.updateBounds(null)
            bg.invalidateSelf()
        }

        // Without compat padding, no room is kept for the shadow.
        if (!card.getUseCompatPadding()) {
            x.setShadowPadding(0, 0, 0, 0)
        } else {
            val bg2 = x.cardBackground as CardDrawable
            val r2 = bg2.padding
            val b = bg2.radius
            // Paddings are rounded up to whole pixels, so a computed 3.2 becomes 4. Opposite sides
            // get the same value.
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
}
