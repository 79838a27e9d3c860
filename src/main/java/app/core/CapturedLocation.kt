package app.core

/** A location fix; accuracy in metres, null when the fix has none. */
data class CapturedLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float?,
)
