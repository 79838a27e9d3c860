/*
 * Turns a tree record's photo fields into the photo files that exist right now: the main path
 * first, then each non-blank extra path in stored order. Both getPhotoPaths and hasPhotos go
 * through collectPhotos, so each call checks the disk again.
 */
package app.core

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
            add(photoPath.trim())
            addAll(
                extraPhotoPaths
                    .split("|")
                    .filter { it.isNotBlank() }
            )
        }

        // A blank main path and any file that no longer exists drop out here; extra paths are not
        // trimmed.
        return allPaths.filterTo(ArrayList()) { path ->
            path.isNotBlank() && File(path).exists()
        }
    }

    @JvmStatic
    fun hasPhotos(record: TreeRecordEntity): Boolean {
        return getPhotoPaths(record).isNotEmpty()
    }
}
