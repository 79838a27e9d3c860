package app.core

/**
 * Shape of a segmentation model's mask output.
 */
data class OutputLayout(
    val width: Int,
    val height: Int,
    val channels: Int,
    val channelsFirst: Boolean,
)
