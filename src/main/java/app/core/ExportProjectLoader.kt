/*
 * Wraps project export as a suspend block that takes a CoroutineScope. Invoking it reads the
 * project by the activity's id, shows its address as status and runs the export under that
 * address. A missing project ends it without doing anything.
 */
package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ExportActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Launch block of the folder button: loads the project, then exports its folder. */
class ExportProjectLoader(private val activity: ExportActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadExportProject(activity)
}

suspend fun loadExportProject(activity: ExportActivity) {
  val database = (activity.application as ZalvorioApp).database
  val project = database.projectDao().getById(activity.projectId) ?: return
  activity.statusText = project.address
  CoroutineUtils.runExport(activity, project.address, activity.projectId)
}
