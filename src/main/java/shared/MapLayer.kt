package shared

/**
 * Map layers in the order of the layer buttons: street map, satellite, cadastre, hybrid.
 */
enum class MapLayer {
    OSM,
    SATELLITE,
    CADASTRE,
    HYBRID,
}
