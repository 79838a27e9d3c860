package app.core

import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadHomeDatabase(activity: HomeActivity) {
    val app = activity.application as ZalvorioApp
    val db = app.database
    // Database reads run on the IO dispatcher, away from the calling thread.
    withContext(Dispatchers.IO) {
        refreshFromDatabase(activity, false, db)
    }
}
