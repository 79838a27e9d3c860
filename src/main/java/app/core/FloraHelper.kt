package app.core

import app.FormUtils
import app.PhotoFiles
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File

/**
 * The photo files of a tree record: its main photo path and the "|"-separated extra paths.
 */
object FloraHelper {
    @JvmStatic
    fun getPhotoPaths(record: TreeRecordEntity): ArrayList<String> {
        return collectPhotos(record.photoPath, record.extraPhotoPaths)
    }

    @JvmStatic
    fun collectPhotos(
        photoPath: String,
        extraPhotoPaths: String,
    ): ArrayList<String> {

        val allPaths = buildList {
            // The main path is trimmed, but extras are not. Blank and missing paths are
            // dropped.
            add(photoPath.trim())
            addAll(
                extraPhotoPaths
                    .split("|")
                    .filter { it.isNotBlank() }
            )
        }

        return allPaths.filterTo(ArrayList()) { path ->
            path.isNotBlank() && File(path).exists()
        }
    }

    @JvmStatic
    fun hasPhotos(record: TreeRecordEntity): Boolean {
        return getPhotoPaths(record).isNotEmpty()
    }

    /** Puts [photoFile] in the record's slot [position] (0 is the main photo); any other position adds it. */
    @JvmStatic
    suspend fun savePhotoAt(
        dao: TreeRecordDao,
        project: ProjectEntity,
        record: TreeRecordEntity,
        photoFile: File,
        position: Int,
    ): TreeRecordEntity? {
        if (!photoFile.exists()) return null
        val existingPaths = getPhotoPaths(record).toMutableList()
        // Positions index only photos still on disk, because getPhotoPaths drops missing files.
        if (position !in existingPaths.indices) return saveNewPhoto(dao, project, record, photoFile)
        val target = PhotoFiles.buildPhotoFile(project.address, project.id, PageRanges.recordLabel(record), position + 1)
        target.parentFile?.mkdirs()
        val oldPath = existingPaths[position]
        if (photoFile.absolutePath != target.absolutePath) {
            // The copy must happen before the source is deleted. A failed delete is ignored.
            photoFile.copyTo(target, overwrite = true)
            runCatching { photoFile.delete() }
        }
        // The old file is removed only when its path differs from the target.
        if (oldPath != target.absolutePath) runCatching { File(oldPath).takeIf { it.exists() }?.delete() }
        existingPaths[position] = target.absolutePath
        return updateTreeRecord(dao, project, record, existingPaths)
    }

    /** Adds [photoFile] as the record's next photo. */
    @JvmStatic
    suspend fun saveNewPhoto(dao: TreeRecordDao, project: ProjectEntity, record: TreeRecordEntity, photoFile: File): TreeRecordEntity? {
        if (!photoFile.exists()) return null
        val existingPaths = getPhotoPaths(record)
        val target = PhotoFiles.buildPhotoFile(project.address, project.id, PageRanges.recordLabel(record), existingPaths.size + 1)
        target.parentFile?.mkdirs()
        if (photoFile.absolutePath != target.absolutePath) {
            photoFile.copyTo(target, overwrite = true)
            runCatching { photoFile.delete() }
        }
        return updateTreeRecord(dao, project, record, existingPaths + target.absolutePath)
    }

    /** Gives the photos their standard names in order and stores them on the record. */
    @JvmStatic
    suspend fun updateTreeRecord(dao: TreeRecordDao, project: ProjectEntity, record: TreeRecordEntity, paths: List<String>): TreeRecordEntity {
        val (main, extras) = FormUtils.renameTreePhotos(
            project.address, project.id, PageRanges.recordLabel(record), paths.firstOrNull().orEmpty(), paths.drop(1),
        )
        val updated = TreeRecordEntity.copy(record, null, null, main, extras.filter { it.isNotBlank() && File(it).exists() }.joinToString("|"), 3)
        dao.update(updated)
        return updated
    }
}
