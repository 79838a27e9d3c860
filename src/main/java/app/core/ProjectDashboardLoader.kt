/*
 * Lets a coroutine call the dashboard activity's own loadProject.
 */
package app.core

import com.zalvorio.cam.ProjectDashboardActivity

suspend fun loadDashboardProject(activity: ProjectDashboardActivity) {
  activity.loadProject()
}
