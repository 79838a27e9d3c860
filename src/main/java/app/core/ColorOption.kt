package app.core

/** A colour choice of the watermark: the swatch colour drawn and the colour it stands for. */
data class ColorOption(@JvmField val swatchColor: Int, @JvmField val color: WatermarkColor)
