package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File

/**
 * Exports a tree record through TreeRecordStore first, then deletes its photo files and finally
 * its database row. Nothing happens when the dashboard has no project loaded.
 */
suspend fun deleteTreeRecord(activity: ProjectDashboardActivity, record: TreeRecordEntity) {
  val project = activity.project ?: return
  TreeRecordStore.exportRecord(project, record)
  FloraHelper.getPhotoPaths(record).forEach { File(it).delete() }
  val database = (activity.application as ZalvorioApp).database
  database.treeRecordDao().deleteById(record.id)
}
