package app

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Demo mode: a release build whose licence state says "demo". */
fun isDemoMode(context: Context): Boolean =
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0 &&
        context.applicationContext.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE).getBoolean("is_demo", false)

/** Release builds keep the screen out of screenshots and the recent-apps preview. */
fun applyReleaseProtection(activity: Activity) {
    activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
}

/**
 * Pads the view by the system bars plus the given spacing. [left]/[right] choose the side insets;
 * a non-zero [top] or [bottom] limits the bar insets to that edge (both when neither is given).
 */
fun View.applySystemBarPadding(left: Boolean = true, right: Boolean = true, top: Int = 0, bottom: Int = 0, horizontal: Int = 0) {
    val base = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val padTop = top != 0 || bottom == 0
    val padBottom = bottom != 0 || top == 0
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            base.left + horizontal + (if (left) bars.left else 0),
            base.top + top + (if (padTop) bars.top else 0),
            base.right + horizontal + (if (right) bars.right else 0),
            base.bottom + bottom + (if (padBottom) bars.bottom else 0),
        )
        insets
    }
    ViewCompat.requestApplyInsets(this)
}
