package app.core

import com.zalvorio.cam.data.ProjectEntity

/**
 * Every operation suspends; projects are looked up by string id.
 */
interface ProjectDao {
    suspend fun delete(projectEntity: ProjectEntity)

    suspend fun deleteById(id: String)

    suspend fun getAll(): List<ProjectEntity>

    suspend fun getById(id: String): ProjectEntity?

    suspend fun insert(projectEntity: ProjectEntity)

    suspend fun update(projectEntity: ProjectEntity)
}
