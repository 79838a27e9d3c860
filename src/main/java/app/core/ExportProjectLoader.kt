package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ExportActivity

suspend fun loadExportProject(activity: ExportActivity) {
  val database = (activity.application as ZalvorioApp).database
  // An unknown project id ends here silently, and export never starts.
  val project = database.projectDao().getById(activity.projectId) ?: return
  activity.statusText = project.address
  CoroutineUtils.runExport(activity, project.address, activity.projectId)
}
