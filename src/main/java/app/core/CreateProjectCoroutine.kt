package app.core

import android.content.Intent
import android.content.pm.ApplicationInfo
import app.PhotoFiles
import com.zalvorio.cam.CreateProjectActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.data.ProjectEntity
import java.util.UUID

suspend fun CreateProjectActivity.createNewProject(
    projectName: String,
    description: String
) {
    // The integrity check runs only in non-debuggable builds.
    if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
        TileMath.enforceAppIntegrity(this)
    }
    // One timestamp is used for both createdAt and updatedAt.
    val now = System.currentTimeMillis()
    val project = ProjectEntity(
        UUID.randomUUID().toString(),
        projectName,
        "ტაქსაცია",
        description,
        1,
        now,
        now
    )
    val app = application as ZalvorioApp
    // The row is inserted before presets and form prefs are reset for the new project.id.
    app.database.projectDao().insert(project)
    CategoryPresets.resetToTemplates(this, project.id)
    ProjectFormPrefs.resetForProject(this, project.id)
    recordProjectName(projectName, project.id)

    // Saving the id makes the new project the selected one. apply() writes in the background.
    val prefs = getSharedPreferences("selected_project", MODE_PRIVATE)
    prefs.edit()
        .putString("project_id", project.id)
        .apply()

    startActivity(Intent(this, ProjectDashboardActivity::class.java).apply {
        putExtra("project_id", project.id)
    })
    // Finishing removes the creation form from the back stack.
    finish()
}

/** Makes the project's folder on shared storage, named after the project, for its photos. */
private fun recordProjectName(projectName: String, projectId: String) {
    PhotoFiles.photoDirectory(projectName, projectId).mkdirs()
}
