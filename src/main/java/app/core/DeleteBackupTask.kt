package app.core

import kotlinx.coroutines.CoroutineScope

/** Deletes a deleted-project backup folder with everything in it; false when some file stayed. */
class DeleteBackupTask(private val backup: DeletedProjectBackup) {
    fun invoke(scope: CoroutineScope): Boolean = backup.backupDir.deleteRecursively()
}
