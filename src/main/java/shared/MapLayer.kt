package shared

/**
 * Map layers in the order of the layer buttons: street map, satellite, cadastre (NAPR WMS), hybrid.
 */
enum class MapLayer {
    OSM,
    SATELLITE,
    NAPR_WMS,
    HYBRID,
}
