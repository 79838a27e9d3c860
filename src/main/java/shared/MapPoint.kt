/*
 * A latitude and longitude pair with value equality from the data class.
 */
package shared

data class MapPoint(
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
)
