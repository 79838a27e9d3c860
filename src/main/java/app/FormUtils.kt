package app

import java.util.Locale

object FormUtils {
    /** Metres with at most one decimal: 4.0 gives "4", 3.46 gives "3.5". */
    @JvmStatic
    fun formatMeters(value: Float): String =
        if (value % 1f == 0f) value.toInt().toString() else String.format(Locale.US, "%.1f", value)
}
