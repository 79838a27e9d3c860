/*
 * Supplies osmdroid with MapTiler satellite imagery: zoom 0 to 20, 256-pixel JPEG tiles, each URL
 * built from the tile index and the stored key.
 */
package app.core;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public final class MapTilerSatelliteLayer extends OnlineTileSourceBase {
   
    public final String apiKey =
    "YOUR_MAPTILER_API_KEY".trim();

    public MapTilerSatelliteLayer() {
        // The base URL given to osmdroid is also written out by hand in getTileURLString, so the
        // two must change together.
        super("MapTiler Satellite", 0, 20, 256, ".jpg", new String[]{"https://api.maptiler.com/maps/satellite/"});
    }

    // Builds <base>/<zoom>/<x>/<y>.jpg?key=<apiKey>
    @Override
    public final String getTileURLString(long tileIndex) {
        int x = MapTileIndex.getX(tileIndex);
        int y = MapTileIndex.getY(tileIndex);
        // Example: zoom 12, x 2650, y 1500 gives …/satellite/12/2650/1500.jpg with the key
        // appended as a query parameter.
        return "https://api.maptiler.com/maps/satellite/" + MapTileIndex.getZoom(tileIndex) + "/" + x + "/" + y + ".jpg?key=" + this.apiKey;
    }
}
