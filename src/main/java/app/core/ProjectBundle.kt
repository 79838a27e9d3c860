package app.core

import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File

/**
 * A soft-deleted tree record: its backup .json [file], the record parsed from it, when it was
 * deleted and the names of its backed-up photos.
 */
data class ProjectBundle(
    val file: File,
    val record: TreeRecordEntity,
    val deletedAt: Long,
    val photoNames: List<String>
) {
    val backupDir: File get() = file
    val backupNames: List<String> get() = photoNames
}
