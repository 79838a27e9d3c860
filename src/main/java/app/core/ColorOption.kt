package app.core

/** A colour choice of the watermark: its name string and the colour. */
data class ColorOption(@JvmField val swatchId: Int, @JvmField val color: WatermarkColor)
