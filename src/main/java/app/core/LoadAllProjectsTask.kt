package app.core

import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.data.ProjectEntity

/**
 * Loads every project stored in the database.
 */
class LoadAllProjectsTask(
    private val database: AppDatabase
) {
    /**
     * No dispatcher switch here; ReportExportLoader wraps this call in Dispatchers.IO.
     */
    suspend fun run(): List<ProjectEntity> {
        val dao = database.projectDao()
        return dao.getAll()
    }
}
