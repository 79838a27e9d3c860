/*
 * Polls DownloadManager once a second for one download id and mirrors its state into the home
 * screen's update status text. Each pass queries the row and writes a paused, pending or progress
 * message. It stops early when the row is gone, which clears the pending download, or when the
 * download has failed or succeeded, both of which go to handleDownloadComplete. Polling also ends
 * when the calling scope is cancelled or after 120 passes.
 */
package app.core

import android.app.DownloadManager
import android.content.Context
import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.downloadStatusPoller(activity: HomeActivity, downloadId: Long) {
  val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
  // 120 passes with a one-second delay bound polling to about two minutes, after which it returns
  // without a final status.
  repeat(120) {
    if (!isActive) return
    val query = DownloadManager.Query().setFilterById(downloadId)
    downloadManager.query(query)?.let { cursor ->
      cursor.use {
        // An empty cursor means DownloadManager no longer knows the id.
        if (!cursor.moveToFirst()) {
          activity.clearPendingDownload()
          return
        }
        val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
        val reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
        if (statusIndex >= 0) {
          val status = cursor.getInt(statusIndex)
          // When the reason column is absent, -1 is passed on to describeDownloadReason.
          val reason = if (reasonIndex >= 0) cursor.getInt(reasonIndex) else -1
          when (status) {
            DownloadManager.STATUS_PAUSED -> {
              activity.binding.updateStatusText.text = activity.getString(R.string.update_status_paused_with_reason, HomeActivity.describeDownloadReason(reason))
            }
            DownloadManager.STATUS_FAILED -> {
              activity.handleDownloadComplete(downloadId)
              return
            }
            DownloadManager.STATUS_PENDING -> {
              activity.binding.updateStatusText.text = activity.getString(R.string.update_status_pending)
            }
            DownloadManager.STATUS_RUNNING -> {
              val downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
              val totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
              val downloaded = if (downloadedIndex >= 0) cursor.getLong(downloadedIndex) else 0L
              val total = if (totalIndex >= 0) cursor.getLong(totalIndex) else 0L
              activity.binding.updateStatusText.text = if (total > 0L) {
                // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25; a
                // total of zero or less uses the generic message instead.
                val percent = ((downloaded * 100L) / total).toInt().coerceIn(0, 100)
                activity.getString(R.string.update_status_downloading_progress, percent)
              } else {
                activity.getString(R.string.update_status_downloading_generic)
              }
            }
            DownloadManager.STATUS_SUCCESSFUL -> {
              activity.handleDownloadComplete(downloadId)
              return
            }
          }
        }
      }
    }
    delay(1000L)
  }
}
