/*
 * Deletes one project through ProjectBackupManager, using the database held by the app's
 * application object.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.data.ProjectEntity

internal class DeleteProjectContinuation(
    private val activity: ProjectSelectorActivity,
    private val project: ProjectEntity,
) {
    suspend operator fun invoke() {
        // The cast throws ClassCastException unless the application object is a ZalvorioApp.
        val database = (activity.application as ZalvorioApp).database
        ProjectBackupManager.deleteProject(database, project, activity)
    }
}
