package app

import java.io.File
import java.util.Locale

object FormUtils {
    /** Metres with at most one decimal: 4.0 gives "4", 3.46 gives "3.5". */
    @JvmStatic
    fun formatMeters(value: Float): String =
        if (value % 1f == 0f) value.toInt().toString() else String.format(Locale.US, "%.1f", value)

    /**
     * Renames a tree's photos to the standard names of [label], in order: the primary becomes
     * photo 1, the extras 2, 3, ... Missing files are dropped. Returns the new primary ("" when
     * none is left) and extra paths.
     */
    @JvmStatic
    fun renameTreePhotos(address: String, projectId: String, label: String, primary: String, extras: List<String>): Pair<String, List<String>> {
        val moves = (listOf(primary) + extras).filter { it.isNotBlank() && File(it).exists() }
            .mapIndexed { i, path -> File(path) to PhotoFiles.buildPhotoFile(address, projectId, label, i + 1) }
        // Files that move go through a temporary name first, so no move lands on a photo that
        // has not moved yet.
        val staged = moves.map { (file, target) ->
            if (file.absolutePath == target.absolutePath) file to target
            else File(file.path + ".tmp").also { file.renameTo(it) } to target
        }
        val renamed = staged.map { (file, target) ->
            if (file.absolutePath != target.absolutePath) {
                target.parentFile?.mkdirs()
                file.copyTo(target, overwrite = true)
                file.delete()
            }
            target.absolutePath
        }
        return (renamed.firstOrNull() ?: "") to renamed.drop(1)
    }
}
