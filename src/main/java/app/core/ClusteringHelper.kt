package app.core

import android.location.Location
import com.zalvorio.cam.data.TreeRecordEntity
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import shared.ClusterFilter

/**
 * Groups the map's trees into markers: trees within 4 m share a cluster marker, and an opened
 * cluster's trees are spread on a circle around its center.
 */
object ClusteringHelper {
    /**
     * Calculate dynamic cluster radius based on zoom level and latitude.
     * At lower zoom levels (zoomed out), use larger clustering radius.
     * At higher zoom levels (zoomed in), use smaller clustering radius.
     */
    @JvmStatic
    fun calculateClusterRadius(zoom: Double, latitude: Double): Double {
        // The result scales with cos(latitude) and halves with each zoom step. Example at the
        // equator: zoom 18 gives about 26.3 m, zoom 20 about 6.6 m, and zoom 17 about 52.5 m,
        // which is clamped to 30 m.
        val baseRadius = cos(Math.toRadians(latitude)) * 156543.03392 / 2.0.pow(zoom) * 44.0
        return baseRadius.coerceIn(4.0, 30.0) // Min 4 m, max 30 m
    }

    /**
     * Cluster nearby records into groups when markers are too close
     * Clusters trees within 4 meters of each other
     */
    @JvmStatic
    fun clusterRecords(
        records: List<TreeRecordEntity>,
        zoom: Double,
        selectionArea: ClusterFilter?
    ): ArrayList<DisplayPosition> {
        // Filter out records without valid coordinates
        val validRecords = records.filter { it.latitude != null && it.longitude != null }

        // Clusters trees within 4 meters
        val clusterRadiusMeters = 4.0

        // An empty input gives no clusters and an empty result.
        val clusterGroups: List<List<TreeRecordEntity>> = if (validRecords.isNotEmpty()) {
            // Union-find over record indices: each entry points to its parent
            val parent = IntArray(validRecords.size) { it }

            // Find the root of an index, halving the path on the way
            fun findRoot(index: Int): Int {
                var current = index
                // Path halving: each visited entry is pointed at its grandparent, which keeps
                // later lookups short.
                while (parent[current] != current) {
                    parent[current] = parent[parent[current]]
                    current = parent[current]
                }
                return current
            }

            // Join every pair of records that are close enough
            for (i in validRecords.indices) {
                // Every pair is compared once, so the number of distance calls grows with the
                // square of the record count.
                for (j in i + 1 until validRecords.size) {
                    val record1 = validRecords[i]
                    val record2 = validRecords[j]
                    val results = FloatArray(1)
                    Location.distanceBetween(
                        record1.latitude!!, record1.longitude!!,
                        record2.latitude!!, record2.longitude!!,
                        results
                    )
                    // Joins are transitive. If A is 3 m from B and B is 3 m from C, all three
                    // land in one cluster even when A and C are 6 m apart.
                    if (results[0] <= clusterRadiusMeters) {
                        val root1 = findRoot(i)
                        val root2 = findRoot(j)
                        if (root1 != root2) {
                            parent[root2] = root1
                        }
                    }
                }
            }

            // groupBy keeps the order in which each root is first met, and each cluster is
            // sorted by id. So first() is always the record with the lowest id.
            validRecords.indices
                .groupBy { findRoot(it) }
                .values
                .map { indices -> indices.map { validRecords[it] }.sortedBy { it.id } }
        } else {
            emptyList()
        }

        // Convert clusters to DisplayPosition objects
        val treeGroups = ArrayList<DisplayPosition>()
        for (cluster in clusterGroups) {
            // Records of an accepted cluster are not merged. Each one becomes its own
            // unclustered group placed on a circle around the selection centre, and each keeps
            // the whole cluster in allRecords.
            if (selectionArea != null && selectionArea.matches(cluster)) {
                // Spread the records of this group in a circle around the selection centre
                val groupIds = cluster.map { it.id }.sorted()
                val safeLat = selectionArea.centerLatitude
                val safeLng = selectionArea.centerLongitude

                val radiusMeters = calculateClusterRadius(zoom, safeLat)

                val groupSubRecords = mutableListOf<DisplayPosition>()

                for ((spreadIndex, record) in cluster.withIndex()) {
                    // Angles start at -π/2, so index 0 sits due south and later indices go
                    // east, then north. Example: four records land south, east, north and west
                    // of the centre.
                    val angle = (2 * Math.PI * spreadIndex) / cluster.size - (Math.PI / 2)
                    val offsetEastMeters = cos(angle) * radiusMeters
                    val offsetNorthMeters = sin(angle) * radiusMeters

                    val offset = offsetCoordinates(safeLat, safeLng, offsetEastMeters, offsetNorthMeters)
                    val offsetLat = offset.first
                    val offsetLng = offset.second

                    groupSubRecords.add(
                        DisplayPosition(record, offsetLat, offsetLng, cluster, false)
                    )
                }
                treeGroups.addAll(groupSubRecords)

            } else if (cluster.size > 1) {
                // Centroid of the cluster
                val avgLat = cluster.map { it.latitude!! }.average()
                // The plain average of degrees is used. That holds for clusters only metres
                // wide, not for ones spanning the ±180° longitude seam.
                val avgLng = cluster.map { it.longitude!! }.average()
                treeGroups.add(
                    DisplayPosition(cluster.first(), avgLat, avgLng, cluster, true)
                )
            } else {
                treeGroups.add(
                    DisplayPosition(cluster.first(), cluster.first().latitude!!, cluster.first().longitude!!, cluster, false)
                )
            }
        }

        return treeGroups
    }

    /**
     * Move a coordinate by the given distances in meters; returns the new latitude and longitude.
     */
    @JvmStatic
    fun offsetCoordinates(
        latitude: Double,
        longitude: Double,
        eastMeters: Double,
        northMeters: Double
    ): Pair<Double, Double> {
        // The clamp avoids dividing by zero at the poles, where cos(latitude) reaches 0.
        val cosLat = cos(Math.toRadians(latitude)).coerceAtLeast(0.0001)
        // This uses 111320 m per degree. Example at latitude 60° (cos 0.5): 10 m north adds
        // about 0.0000898°, and 10 m east adds about 0.0001797°. Longitude is not wrapped past
        // ±180.
        val offsetLat = northMeters / 111320.0 + latitude
        val offsetLng = eastMeters / (cosLat * 111320.0) + longitude
        return Pair(offsetLat, offsetLng)
    }

}
