package shared

import com.zalvorio.cam.data.TreeRecordEntity

/**
 * An opened cluster: its trees are drawn spread on a circle around the cluster's center.
 */
class ClusterFilter(
    @JvmField val centerLatitude: Double,
    @JvmField val centerLongitude: Double,
    @JvmField val treeIds: Set<String>,
) {
    /** True when the trees are exactly this cluster's trees. */
    fun matches(trees: List<TreeRecordEntity>): Boolean = trees.map { it.id }.toSet() == treeIds
}
