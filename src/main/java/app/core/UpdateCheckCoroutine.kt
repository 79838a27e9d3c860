/*
 * Checks for an app update and reports the outcome through status text, a toast or a dialog. Which
 * one is shown depends on whether the check failed, returned nothing, found no newer build or
 * found one.
 */
package app.core

import android.util.Log
import android.widget.Toast
import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.R

/**
 * Coroutine body for the app-update check. [manual] enables the toasts and the
 * update dialog; [userInitiated] also reports an up-to-date app and shows the
 * dialog again after it was already shown once.
 */
suspend fun HomeActivity.runUpdateCheck(manual: Boolean, userInitiated: Boolean) {
    val result = UpdateManager.checkForUpdate(this)
    val error = result.exceptionOrNull()
    if (error != null) {
        Log.e("UpdateManager", "Update check failed", error)
        if (manual) {
            Toast.makeText(this, getString(R.string.update_status_error), Toast.LENGTH_SHORT)
                .show()
        }
        return
    }
    val info = result.getOrNull()
    // A successful result with no info is reported as no data, separately from a failed check.
    if (info == null) {
        showUpdateIdle()
        if (manual) {
            Toast.makeText(this, getString(R.string.update_status_no_data), Toast.LENGTH_SHORT)
                .show()
        }
        return
    }
    // 9 and "1.6.5" are the version code and name of this build.
    if (info.versionCode <= 9) {
        // A version code equal to this build's also counts as up to date.
        showUpdateIdle()
        if (manual && userInitiated) {
            Toast.makeText(
                this,
                getString(
                    R.string.update_status_latest,
                    "1.6.5",
                    9
                ),
                Toast.LENGTH_LONG
            ).show()
        }
        return
    }

    binding.updateStatusText.text = getString(R.string.update_status_available, info.versionName)
    // skipRefresh lets a manual check that is not user-initiated show the dialog only once. The
    // first such check shows it and sets the flag; later ones only update the status text. A
    // user-initiated check always shows it.
    if (manual && (userInitiated || !skipRefresh)) {
        skipRefresh = true
        val message = buildString {
            append(getString(R.string.update_dialog_message, info.versionName))
            val notes = info.releaseNotes
            if (!notes.isNullOrBlank()) {
                append("\n\n")
                append(notes)
            }
        }
        val dialog = MaterialDialogBuilder(this)
            .setTitle(R.string.update_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.update_yes) { _, _ -> showDownloadDialog(info) }
        // A mandatory update gets no later button and is made non-cancelable.
        if (!info.mandatory) {
            dialog.setNegativeButton(R.string.update_later, null)
        } else {
            dialog.setCancelable(false)
        }
        dialog.show()
    }
}
