/*
 * Deletes a project backup off the main thread, then confirms the deletion with a short toast on
 * the project selector screen.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteBackupContinuation(
    private val activity: ProjectSelectorActivity,
    private val backup: DeletedProjectBackup,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            DeleteBackupTask(backup).invoke(this)
        }
        // This runs only after the IO block returns normally; if the deletion throws, the
        // exception propagates and no toast is shown.
        Toast.makeText(
            activity,
            R.string.delete_project_backup_success,
            Toast.LENGTH_SHORT
        ).show()
    }
}
