package app.core

import android.content.Context
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.data.AppDatabase
import com.zalvorio.cam.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Drops a saved project selection whose project no longer exists in the database; with
 * [resetScreen] the Home cards are cleared too.
 */
private suspend fun refreshFromDatabase(activity: HomeActivity, resetScreen: Boolean, db: AppDatabase) {
    val prefs = activity.getSharedPreferences("selected_project", Context.MODE_PRIVATE)
    val id = prefs.getString("project_id", null) ?: return
    if (db.projectDao().getById(id) == null) {
        prefs.edit().remove("project_id").apply()
        if (resetScreen) withContext(Dispatchers.Main) { activity.resetSelectedProject() }
    }
}

suspend fun loadHomeDatabase(activity: HomeActivity) {
    val app = activity.application as ZalvorioApp
    val db = app.database
    // Database reads run on the IO dispatcher, away from the calling thread.
    withContext(Dispatchers.IO) {
        refreshFromDatabase(activity, false, db)
    }
}
