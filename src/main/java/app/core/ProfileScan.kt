package app.core

/**
 * Scans a row's brightness profile for the trunk band around the grid center.
 */
object ProfileScan {
    /**
     * The brightest column, the one nearest the center among equals; null for an empty profile.
     */
    @JvmStatic
    fun findPeakIndex(centerIndex: Int, profile: IntArray): Int? =
        profile.indices.maxWithOrNull(compareBy<Int> { profile[it] }.thenByDescending { kotlin.math.abs(it - centerIndex) })

    /**
     * The last column before the profile's steepest drop from the peak in the given direction (-1
     * left, 1 right), or null when the profile only rises or stays level that way.
     */
    @JvmStatic
    fun findNeighbor(peakIndex: Int, direction: Int, profile: IntArray): Int? {
        var best: Int? = null
        var bestDrop = 0
        var x = peakIndex
        while (x + direction in profile.indices) {
            val drop = profile[x] - profile[x + direction]
            if (drop > bestDrop) {
                bestDrop = drop
                best = x
            }
            x += direction
        }
        return best
    }
}
