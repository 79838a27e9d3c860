package app.core

/** Where the watermark sits; the order is the one CameraActivity and the photo writer switch on. */
enum class WatermarkPosition { TOP_LEFT, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT }

enum class WatermarkSize(@JvmField val scale: Float) { SMALL(0.75f), MEDIUM(1.0f), LARGE(1.5f) }

/** Watermark text colours, the same values as the colour swatches of the settings. */
enum class WatermarkColor(@JvmField val argb: Int) {
    GREEN(0xFF4CAF50.toInt()), YELLOW(0xFFFFEB3B.toInt()), RED(0xFFF44336.toInt()), ORANGE(0xFFFF9800.toInt()),
    BLUE(0xFF2196F3.toInt()), CYAN(0xFF00BCD4.toInt()), PURPLE(0xFF9C27B0.toInt()), GRAY(0xFF9E9E9E.toInt()),
    BLACK(0xFF212121.toInt()), WHITE(0xFFFFFFFF.toInt())
}
