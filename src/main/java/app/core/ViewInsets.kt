package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat.setDecorFitsSystemWindows
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Window-inset helpers of the edge-to-edge screens: content draws behind the system bars and each
 * view takes the bar insets on the sides it asks for.
 */
fun Activity.applyEdgeToEdge() {
    setDecorFitsSystemWindows(window, false)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    // False gives light bar icons, meant for a dark background.
    controller.isAppearanceLightStatusBars = false
    controller.isAppearanceLightNavigationBars = false
}

/** Pads the view by the top and/or bottom bar inset over its own padding; [baseStart] is added at the start. */
@JvmOverloads
fun View.applyPaddingInset(top: Boolean = true, bottom: Boolean = false, baseStart: Int = 0) {
    val left = paddingLeft + baseStart
    val topBase = paddingTop
    val right = paddingRight
    val bottomBase = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(left, topBase + (if (top) bars.top else 0), right, bottomBase + (if (bottom) bars.bottom else 0))
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

/** Puts the bottom bar inset plus [additional] on top of the view's bottom margin. */
fun View.applyMarginInset(additional: Int = 0) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    ViewCompat.setOnApplyWindowInsetsListener(
        this,
        MarginInsetsListener(false, lp.topMargin, 0, true, lp.bottomMargin, additional, false, lp.leftMargin, 0, false, lp.rightMargin, 0)
    )
    ViewCompat.requestApplyInsets(this)
}

/** A tab panel fills the screen height and scrolls its content under the bottom padding. */
fun ScrollView.setupPanel() {
    isFillViewport = true
    clipToPadding = false
}
