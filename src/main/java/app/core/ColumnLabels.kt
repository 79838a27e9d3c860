/*
 * Builds the group and item labels that one report column shows for one record, from the column
 * header and the cell value CellFormatter produces.
 */
package app.core

import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity

/** The group and item labels of a report column for one record (moved here from PhotoPathCollector). */
object ColumnLabels {

    @JvmStatic
    fun buildColumnLabel(
        project: ProjectEntity,
        record: TreeRecordEntity,
        column: ColumnSpec,
        columnIndex: Int,
    ): Pair<String, String> {
        val extraFields = ProjectFormPrefs.parseExtraFields(record.extraFieldsJson)
        val context = ColumnRenderContext(project, record, extraFields, columnIndex)
        val value = CellFormatter.format(column, context)

        // NUL characters become spaces before trimming, and a null header gives an empty group
        // label.
        val groupLabel = column.header
            ?.replace('\u0000', ' ')
            ?.trim()
            .orEmpty()

        val itemLabel = value
            .replace('\u0000', ' ')
            .trim()

        return groupLabel to itemLabel
    }
}
