package app.core

/** Multiples of the grid cell used as the trunk search's half-width; the first is the normal one. */
object DetectionScales {
    @JvmField
    val factors = floatArrayOf(1f)
}
