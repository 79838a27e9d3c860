package com.zalvorio.cam

import android.content.Context
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * Adds and edits projects for the project list screen. Each call returns once the row is written,
 * so a list refreshed right after it already shows the change.
 */
object ProjectStorage {
    fun addProject(context: Context, name: String, createdAt: Long) {
        val dao = (context.applicationContext as ZalvorioApp).database.projectDao()
        runBlocking {
            dao.insert(ProjectEntity(UUID.randomUUID().toString(), name, "ტაქსაცია", "", 1, createdAt, createdAt))
        }
    }

    /** Renames the project and sets its date; an unknown id changes nothing. */
    fun updateProject(context: Context, projectId: String, name: String, createdAt: Long) {
        val dao = (context.applicationContext as ZalvorioApp).database.projectDao()
        runBlocking {
            val project = dao.getById(projectId) ?: return@runBlocking
            dao.update(
                ProjectEntity(
                    project.id, name, project.methodology, project.cadastralCode, project.photoCounter,
                    createdAt, System.currentTimeMillis()
                )
            )
        }
    }
}
