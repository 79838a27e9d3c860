package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.data.ProjectEntity

internal suspend fun ProjectDashboardActivity.projectExportCoroutine2(
    projectId: ProjectEntity,
    backupId: ProjectBundle,
) = TreeRecordStore.restoreRecord((application as ZalvorioApp).database, projectId, backupId, emptyList())
