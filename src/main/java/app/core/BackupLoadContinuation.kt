/*
 * Reads the database from the activity's application on the calling thread, then runs loadBackups
 * with it on the IO dispatcher and returns that result.
 */
package app.core

import com.zalvorio.cam.BackupManagerActivity
import com.zalvorio.cam.ZalvorioApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupLoadContinuation(private val activity: BackupManagerActivity) {
    suspend fun invoke(): Any? {
        val app = activity.application as ZalvorioApp
        val database = app.database
        return withContext(Dispatchers.IO) {
            loadBackups(activity, true, database)
        }
    }
}
