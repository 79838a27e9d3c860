package app.core

/**
 * One search window around the grid center: horizontal half-width is cellSize times scale, and the
 * fractions of image height kept above and below the center.
 */
data class GridSearchProfile(
    val name: String,
    val scale: Float,
    val upperFraction: Float,
    val lowerFraction: Float,
)
