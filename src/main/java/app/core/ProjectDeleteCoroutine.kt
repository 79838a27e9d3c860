/*
 * Deletes a project's database row, its directory on disk, and any stored selection that points at
 * it, then refreshes the list.
 */
package app.core

import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.MainActivity
import com.zalvorio.cam.data.ProjectEntity
import java.io.File
import kotlinx.coroutines.launch

internal suspend fun MainActivity.projectDeleteCoroutine(project: ProjectEntity) {
    val dao = (application as ZalvorioApp).database.projectDao()
    dao.deleteById(project.id)
    val file = CoroutineUtils.projectDirectory(project.address, project.id)
    if (file.exists()) {
        file.deleteRecursively()
    }
    if (getSharedPreferences("selected_project", 0).getString("project_id", null) == project.id) {
        getSharedPreferences("selected_project", 0).edit().remove("project_id").apply()
    }
    // The refresh is launched in the activity's lifecycle scope, so this function returns before
    // the list is rebuilt.
    lifecycleScope.launch {
        adapterRefreshCoroutine()
    }
}
