package app

import android.os.Environment
import app.core.CoroutineUtils
import java.io.File

/** Where a project's tree photos are kept and how they are named. */
object PhotoFiles {
    /** Characters not allowed in file names become "-"; an empty label becomes "tree". */
    @JvmStatic
    fun sanitizeLabel(label: String): String = label.trim().replace(Regex("[\\\\/:*?\"<>|]"), "-").ifEmpty { "tree" }

    /** The project folder, named after the project address, under "zalvorio cam/projects" (CoroutineUtils). */
    @JvmStatic
    fun photoDirectory(address: String, projectId: String): File = CoroutineUtils.projectDirectory(address, projectId)

    /** Photo 1 of tree 7 is "7", photo 2 is "7_2". */
    @JvmStatic
    fun numberedName(index: Int, safeLabel: String): String = if (index <= 1) safeLabel else "${safeLabel}_$index"

    @JvmStatic
    fun buildPhotoFile(address: String, projectId: String, label: String, index: Int): File =
        File(photoDirectory(address, projectId), numberedName(index, sanitizeLabel(label)) + ".jpg")

    /** Backups of a project's soft-deleted tree records, one JSON file and its photos each. */
    @JvmStatic
    fun recordBackupDir(projectId: String): File =
        File(File(File(Environment.getExternalStorageDirectory(), "zalvorio cam"), "record_backups"), projectId)
}
