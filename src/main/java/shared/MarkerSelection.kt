package shared

import com.zalvorio.cam.data.TreeRecordEntity

/**
 * A tapped marker: the tree it stands for, every tree of its cluster, whether it is a collapsed
 * cluster, and where it is drawn.
 */
class MarkerSelection(
    @JvmField val tree: TreeRecordEntity,
    @JvmField val trees: List<TreeRecordEntity>,
    @JvmField val isCluster: Boolean,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
)
