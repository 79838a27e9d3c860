/*
 * Serves map tiles by converting each tile's x, y and zoom into a longitude/latitude box and
 * requesting a 256 by 256 PNG for that box. The box travels as a string from tileBounds through
 * parseBbox to buildWmsTileUrl.
 */
package app.core

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.sinh

/**
 * Cadastre tiles of the maps SDK map, fetched from the NAPR WMS service one bbox per tile.
 */
class CadastreTileProvider : TileProvider {
    // Downloads a map tile; any failure or a too-small response yields NO_TILE
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        return try {
            val bbox = tileBounds(zoom, x, y)
            val parts = parseBbox(bbox)
            val urlStr = buildWmsTileUrl(parts[0], parts[1], parts[2], parts[3])
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            // The connect timeout is 45 seconds and the read timeout 60 seconds.
            conn.setConnectTimeout(45000)
            conn.setReadTimeout(60000)
            conn.setRequestMethod("GET")
            conn.setRequestProperty("User-Agent", "ZalvorioCam/1.0")
            conn.inputStream.use { stream ->
                val data = stream.readBytes()
                // Any response shorter than 64 bytes is treated as no tile.
                if (data.size < 64) TileProvider.NO_TILE
                else Tile(256, 256, data)
            }
        } catch (e: Throwable) {
            TileProvider.NO_TILE
        }
    }

    companion object {
        /** Convert tile coordinates to WGS84 bbox */
        @JvmStatic
        fun tileBounds(z: Int, x: Int, y: Int): String {
            // For example, z=1, x=0, y=0 gives n=2, longitudes -180 to 0 and latitudes 0 to about
            // 85.05.
            val n = (1 shl z).toDouble()
            val lon1 = x / n * 360.0 - 180.0
            // Higher y lies further south, so lat1, taken from the tile's top edge, is the larger
            // latitude.
            val lat1 = Math.toDegrees(atan(sinh(PI * (1 - 2.0 * y / n))))
            val lon2 = (x + 1) / n * 360.0 - 180.0
            val lat2 = Math.toDegrees(atan(sinh(PI * (1 - 2.0 * (y + 1) / n))))
            // The order is minLon, minLat, maxLon, maxLat, which is why lat2 comes before lat1.
            return "$lon1,$lat2,$lon2,$lat1"
        }

        /**
         * Parse bbox string to [minLon, minLat, maxLon, maxLat]
         */
        @JvmStatic
        fun parseBbox(bbox: String): DoubleArray {
            // The string must hold at least four comma-separated numbers, or this throws.
            val parts = bbox.split(",").map { it.toDouble() }
            return doubleArrayOf(parts[0], parts[1], parts[2], parts[3])
        }

        @JvmStatic
        fun buildWmsTileUrl(minX: Double, minY: Double, maxX: Double, maxY: Double): String {
            val bbox = "$minX,$minY,$maxX,$maxY"
            return "http://mp.napr.gov.ge/WBR/service?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=WBR&STYLES=&FORMAT=image/png&TRANSPARENT=true&SRS=EPSG:4326&WIDTH=256&HEIGHT=256&BBOX=$bbox"
        }
    }
}
