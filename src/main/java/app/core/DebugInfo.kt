package app.core

/**
 * How a trunk search went: the strategy and attempt that ended it, the scales and search inset
 * used, the edges and width found, and why it fell back or stopped.
 */
data class DebugInfo(
    val strategy: String,
    val attempt: Int,
    val baseFactor: Float,
    val factor: Float,
    val effectiveInset: Float,
    val leftX: Float?,
    val rightX: Float?,
    val trunkWidthCm: Float?,
    val lineWidthCm: Float,
    val fallbackReason: String?,
    val elapsedMs: Long,
    val budgetExceeded: Boolean,
)
