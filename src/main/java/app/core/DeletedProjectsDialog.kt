/*
 * Loads deleted projects on the IO dispatcher, then either shows a short toast when there are none
 * or lists them in a dialog.
 */
package app.core

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showDeletedProjects(activity: ProjectSelectorActivity) {
  val deleted = withContext(Dispatchers.IO) { DeletedProjectsLoader().getAllDeleted() }
  if (deleted.isEmpty()) {
    Toast.makeText(activity, R.string.no_deleted_projects, Toast.LENGTH_SHORT).show()
    return
  }
  // Each label combines the project address with its tree count, in the same order as the deleted
  // list, so the clicked index maps back to its entry.
  val labels = deleted.map { entry ->
    activity.getString(R.string.deleted_project_item, entry.project.address, entry.treeCount)
  }.toTypedArray()
  AlertDialog.Builder(activity).setTitle(R.string.restore_projects_title).setItems(labels) { _, which -> activity.showDeletedProjectActions(deleted, which) }.setNegativeButton(R.string.cancel, null).show()
}
