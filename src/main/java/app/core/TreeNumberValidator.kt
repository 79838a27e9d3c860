/*
 * Checks the sequence-number field of TreeFormActivity and shows or hides an error label. If
 * parsing fails, the error appears only for non-blank text that PageRanges.isPageSpec rejects. If
 * parsing succeeds, the records fetched with treeNumber are passed, with the range bounds and
 * activity.recordId, to PageRanges.selectPages, and any returned statuses are reported.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity

/**
 * Validates an optional page-range tree number against existing records.
 */
class TreeNumberValidator(
    private val activity: TreeFormActivity,
    private val treeNumber: String,
) {
    suspend fun validate() {
        val input = activity.binding.sequenceNumberInput.text?.toString()
        when (val result = PageRanges.parsePageRange(input)) {
            is InvalidTreeNumber -> {
                val raw = activity.binding.sequenceNumberInput.text?.toString()
                // Null or blank input falls to the else branch and hides the error, so an empty
                // field is accepted.
                if (raw != null && raw.isNotBlank() && !PageRanges.isPageSpec(raw)) {
                    activity.showRecordLabel(activity.getString(R.string.invalid_tree_number))
                } else {
                    activity.hideErrorMessage()
                }
            }
            is ParseSuccess -> {
                val recordDao = (activity.application as ZalvorioApp).database.treeRecordDao()
                val range = result.range
                val collisionStatuses = PageRanges.selectPages(recordDao.getByProject(treeNumber), range.start, range.end, activity.recordId)
                // The returned statuses are joined with ", " into the collision message, next to
                // the range label.
                if (collisionStatuses.isNotEmpty()) {
                    activity.showRecordLabel(
                        activity.getString(
                            R.string.range_collision_message,
                            range.label,
                            collisionStatuses.joinToString(", "),
                        ),
                    )
                } else {
                    activity.hideErrorMessage()
                }
            }
        }
    }
}
