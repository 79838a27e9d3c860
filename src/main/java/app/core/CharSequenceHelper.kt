/*
 * Counts a project's tree records and formats the four counts into the export summary string.
 */
package app.core

import android.content.Context
import com.zalvorio.cam.R
import com.zalvorio.cam.data.TreeRecordEntity

object CharSequenceHelper {
    /** Counts of a project's records: all, with a photo, distinct species, with a location. */
    class Summary(val records: Int, val withPhotos: Int, val species: Int, val withLocation: Int)

    /**
     * Species are trimmed and lowercased before distinct values are counted, and blanks are
     * skipped, so "Oak", " oak" and "" count as 1. A location needs both coordinates.
     */
    @JvmStatic
    fun summarize(records: List<TreeRecordEntity>): Summary = Summary(
        records.size,
        records.count { !it.photoPath.isNullOrBlank() },
        records.mapNotNull { it.species?.trim()?.lowercase()?.takeIf { s -> s.isNotEmpty() } }.toSet().size,
        records.count { it.latitude != null && it.longitude != null },
    )

    @JvmStatic
    fun summaryText(context: Context, summary: Summary): String =
        context.getString(R.string.export_summary, summary.records, summary.withPhotos, summary.species, summary.withLocation)
}
