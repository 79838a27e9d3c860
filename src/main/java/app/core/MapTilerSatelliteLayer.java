package app.core;

public final class MapTilerSatelliteLayer extends TileRequest {
   
    public final String apiKey =
    StringUtils.trim("YOUR_MAPTILER_API_KEY").toString();

    public MapTilerSatelliteLayer() {
        super("MapTiler Satellite", 0, 20, 256, ".jpg", new String[]{"https://api.maptiler.com/maps/satellite/"});
    }

    // Builds <base>/<zoom>/<x>/<y>.jpg?key=<apiKey>; the zoom sits in the top bits of the tile index
    @Override
    public final String getTileUrl(long tileIndex) {
        int x = ReportHelpers.getX(tileIndex);
        int y = ReportHelpers.getY(tileIndex);
        // tileIndex >> 58 keeps the top six bits as the zoom; e.g. 5L << 58 gives zoom 5.
        return Hashing.concat(
            "https://api.maptiler.com/maps/satellite/",((int) (tileIndex >> 58)), "/", x, "/").append
        (y).append(".jpg?key=").append(this.apiKey).toString();
    }
}
