/*
 * Builds the per-project counts for the project lists and turns them into caption text.
 * loadProjectStats reads every project and then its records, with one record query per project.
 */
package app.core

import android.content.Context
import com.zalvorio.cam.R
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity

/** One row of the project lists: the project with its record count, last photo number and records with photos. */
data class ProjectStats(
    val project: ProjectEntity,
    val recordCount: Int,
    val totalPages: Int,
    val photoCount: Int
)

suspend fun loadProjectStats(database: AppDatabase): List<ProjectStats> {
    return database.projectDao().getAll().map { project ->
        val records = database.treeRecordDao().getByProject(project.id)
        ProjectStats(
            project = project,
            recordCount = records.size,
            totalPages = records.maxOfOrNull { it.photoNumber } ?: 0,
            photoCount = records.count { FloraHelper.hasPhotos(it) }
        )
    }
}

fun formatProjectStats(context: Context, stats: ProjectStats): String {
    val treesLabel = context.getString(R.string.project_stats_format, stats.recordCount, stats.totalPages)
    val photosLabel = context.getString(R.string.project_photo_count_format, stats.photoCount)
    val cadastralCode = stats.project.cadastralCode.trim()
    // A blank or whitespace-only cadastral code skips the extended format and leaves the two
    // labels on separate lines.
    return if (cadastralCode.isNotBlank()) {
        context.getString(R.string.project_list_meta_extended, cadastralCode, treesLabel, photosLabel)
    } else {
        "$treesLabel\n$photosLabel"
    }
}
