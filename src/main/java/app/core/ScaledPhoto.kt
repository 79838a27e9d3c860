/*
 * Holds JPEG bytes and their pixel size.
 */
package app.core

data class ScaledPhoto(
    @JvmField val jpegBytes: ByteArray,
    @JvmField val widthPx: Int,
    @JvmField val heightPx: Int
) {
    /**
     * Generated data-class equality compares arrays by identity, so equals and hashCode use array
     * contents instead. Two photos with the same bytes and size are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ScaledPhoto
        if (!jpegBytes.contentEquals(other.jpegBytes)) return false
        if (widthPx != other.widthPx) return false
        return heightPx == other.heightPx
    }

    override fun hashCode(): Int {
        var result = jpegBytes.contentHashCode()
        result = 31 * result + widthPx
        result = 31 * result + heightPx
        return result
    }
}
