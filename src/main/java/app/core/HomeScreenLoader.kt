package app.core

import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The startup update check: it may show the update dialog once, but says nothing when up to date. */
private suspend fun loadHomeContent(activity: HomeActivity, manual: Boolean, userInitiated: Boolean) =
    activity.checkForUpdates(manual, userInitiated)

suspend fun loadHomeScreen(activity: HomeActivity) {

    // Content loads in a separate coroutine, concurrently with the database load below.
    activity.lifecycleScope.launch {
        loadHomeContent(activity, true, false)
    }

    withContext(Dispatchers.IO) {
        loadHomeDatabase(activity)
    }
}
