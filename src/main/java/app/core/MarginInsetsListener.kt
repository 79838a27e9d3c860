package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Sets each enabled margin of a view to the matching system bar inset plus two fixed offsets.
 *
 * @param applyTop/applyBottom/applyLeft/applyRight — whether the corresponding margin is set
 * @param topBase/topExtra and the other base/extra pairs — offsets added to the inset of that side
 */
class MarginInsetsListener(
    private val applyTop: Boolean,
    private val topBase: Int,
    private val topExtra: Int,
    private val applyBottom: Boolean,
    private val bottomBase: Int,
    private val bottomExtra: Int,
    private val applyLeft: Boolean,
    private val leftBase: Int,
    private val leftExtra: Int,
    private val applyRight: Boolean,
    private val rightBase: Int,
    private val rightExtra: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the per-side values of these insets are used; consumption is left to the caller.
        val bars = insets.getInsets(7)
        // Throws ClassCastException if the view's layout params are not MarginLayoutParams.
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        // Disabled sides keep their current margin. Example: top inset 24, base 8, extra 4 gives a
        // top margin of 36.
        if (applyTop) lp.topMargin = bars.top + topBase + topExtra
        if (applyBottom) lp.bottomMargin = bars.bottom + bottomBase + bottomExtra
        if (applyLeft) lp.leftMargin = bars.left + leftBase + leftExtra
        if (applyRight) lp.rightMargin = bars.right + rightBase + rightExtra
        // Returned unconsumed, so the same insets still reach other listeners.
        return insets
    }
}
