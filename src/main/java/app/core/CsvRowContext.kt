package app.core

import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity

/** One record of an export with its project, its custom field values and its row index. */
class CsvRowContext(
    @JvmField val project: ProjectEntity,
    @JvmField val record: TreeRecordEntity,
    @JvmField val extraFields: Map<String, String>,
    @JvmField val index: Int,
    @JvmField val options: ExportOptions,
)
