package app.core

import android.widget.Toast
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteBackupContinuation(
    private val activity: ProjectSelectorActivity,
    private val backup: DeletedProjectBackup,
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            DeleteBackupTask(backup).invoke(this)
        }
        Toast.makeText(
            activity,
            R.string.delete_project_backup_success,
            Toast.LENGTH_SHORT
        ).show()
    }
}
