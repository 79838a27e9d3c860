/*
 * Runs the license manager's blocking sync on the IO dispatcher, then rebinds the home license
 * panel.
 */
package app.core

import com.zalvorio.cam.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncHome(activity: HomeActivity) {
  val licenseManager = LicenseManager.getInstance(activity)
  withContext(Dispatchers.IO) { licenseManager.syncBlockingAction() }
  activity.bindLicensePanel()
}
