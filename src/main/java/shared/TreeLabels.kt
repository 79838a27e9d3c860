package shared

import app.core.MapDisplaySettings
import app.core.PageRanges
import com.zalvorio.cam.data.TreeRecordEntity

/**
 * Texts shown for a tree on the map.
 */
object TreeLabels {
    /** The tree number text, or the photo number when it is blank. */
    @JvmStatic
    fun treeNumber(tree: TreeRecordEntity): String = PageRanges.recordLabel(tree)

    /**
     * A marker's title and snippet as the display settings ask: the number as title, life form
     * and species as snippet lines.
     */
    @JvmStatic
    fun labelFor(tree: TreeRecordEntity, display: MapDisplaySettings): Pair<String?, String?> {
        val title = if (display.showTreeNumbers) treeNumber(tree) else null
        val lines = buildList {
            if (display.showLifeForm && tree.lifeForm.isNotBlank()) add(tree.lifeForm.trim())
            if (display.showSpecies && tree.species.isNotBlank()) add(tree.species.trim())
        }
        return title to lines.joinToString("\n").ifEmpty { null }
    }
}
