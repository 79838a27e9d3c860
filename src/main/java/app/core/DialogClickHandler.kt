package app.core

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.BackupManagerActivity
import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.MainActivity
import com.zalvorio.cam.PhotoCalibrationActivity
import com.zalvorio.cam.PhotoDiameterMeasureActivity
import com.zalvorio.cam.ProjectDashboardActivity
import com.zalvorio.cam.ProjectSelectorActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.ReportSignatureManagerActivity
import com.zalvorio.cam.ReportTemplateManagerActivity
import com.zalvorio.cam.SpeciesLibraryActivity
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.launch
import java.io.File

/**
 * One listener serves many dialogs. kind selects the branch, and target and payload must hold the
 * types that branch casts them to, or the cast throws ClassCastException.
 */
internal class DialogClickHandler(
    private val target: Any?,
    private val payload: Any?,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val snapshot = target as BackupSnapshot
                val activity = payload as BackupManagerActivity
                BackupFiles.delete(snapshot.id)
                activity.reloadBackups()
                Toast.makeText(
                    activity,
                    R.string.auto_backup_deleted,
                    Toast.LENGTH_SHORT
                ).show()
            }
            1 -> {
                // Unchecked cast. The action receives the selected value, which may be null.
                val deleteAction = target as (Int?) -> Unit

                val selected = (payload as SelectedValue).value
                deleteAction(selected)
            }
            2 -> {
                val activity = target as HomeActivity
                val info = payload as UpdateInfo
                val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val prefs = activity.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)

                // Ids of 0 or below, including the -1 default when nothing is stored, count as no
                // pending download.
                val oldId = prefs.getLong("pending_download_id", -1L).takeIf { it > 0L }
                if (oldId != null) {
                    // A failed removal is ignored so a stale id never blocks the new download. The
                    // pending state is cleared either way.
                    runCatching { dm.remove(oldId) }
                    activity.clearPendingDownload()
                }

                val req = DownloadManager.Request(info.url)
                    .setTitle("Zalvorio Cam update")
                    .setDescription("Downloading new version")
                    .setAllowedOverRoaming(true)
                    .setAllowedOverMetered(true)
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "zalvorio-cam-update.apk")

                // A failure in enqueue or in any follow-up step goes to onFailure, which shows the
                // error status instead of crashing the click.
                runCatching {
                    val id = dm.enqueue(req)
                    activity.pendingDownloadId = id
                    prefs.edit().putLong("pending_download_id", id).apply()
                    activity.registerUpdateReceiver()
                    // Reads back the id just assigned, so the status text and toast appear only
                    // after enqueue has returned an id.
                    activity.pendingDownloadId?.let { pendingId ->
                        activity.observeDownload(pendingId)
                        activity.binding.updateStatusText.text =
                            activity.getString(R.string.update_status_downloading, info.version)
                        Toast.makeText(activity, activity.getString(R.string.update_downloading), Toast.LENGTH_SHORT).show()
                    }
                }.onFailure { error ->
                    Log.e("UpdateManager", "enqueue failed", error)
                    activity.binding.updateStatusText.text = activity.getString(R.string.update_status_error)
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.update_status_error_with_reason, error.message ?: "unknown"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            3 -> {
                val activity = target as MainActivity
                val project = payload as ProjectEntity
                // Runs in the activity's lifecycleScope, so the deletion is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { activity.deleteProjectEverywhere(project) }
            }
            4 -> {
                val activity = target as PhotoCalibrationActivity
                val id = (payload as CalibrationProfile).id
                // Makes sure the default profile exists before the list is loaded, filtered and
                // saved back.
                CalibrationUtils.ensureDefaultProfile(activity)
                val profiles = CalibrationUtils.loadProfiles(activity).filterNot { it.id == id }
                CalibrationUtils.saveProfiles(activity, profiles)

                val prefs = activity.getSharedPreferences("photo_calibration_prefs_v2", Context.MODE_PRIVATE)
                // The active selection is cleared only if it pointed at the removed profile, so
                // any other active profile stays selected.
                if (prefs.getString("active_profile_id", null) == id) {
                    prefs.edit().remove("active_profile_id").apply()
                }
                activity.refreshProfiles()
            }
            5 -> {
                val activity = target as PhotoDiameterMeasureActivity
                val nextJob = payload as String
                // The job is queued first, then any capture job still held is cancelled before the
                // camera is launched.
                activity.pendingJobs.add(nextJob)
                activity.isCapturing = true
                activity.updatePendingLabel()
                activity.captureJob?.let { TaskUtils.cancel(it) }
                activity.launchCamera()
            }
            6 -> {
                val activity = target as ProjectDashboardActivity
                val record = payload as TreeRecordEntity
                activity.lifecycleScope.launch { activity.deleteRecordEverywhere(record) }
            }
            7 -> {
                val activity = target as ProjectSelectorActivity
                // Here which is the tapped item position, so payload must be the same list the
                // dialog items were built from.
                val entry = (payload as List<DeletedProjectBackup>)[which]

                AlertDialog.Builder(activity)
                    .setTitle(entry.project.address)
                    .setMessage(activity.getString(R.string.deleted_project_action_message, entry.treeCount))
                    .setPositiveButton(R.string.restore_action) { _, _ -> activity.restoreDeletedProject(entry) }
                    .setNegativeButton(R.string.delete_backup_permanently) { _, _ -> activity.deleteDeletedProjectBackup(entry) }
                    .setNeutralButton(R.string.cancel, null)
                    .show()
            }
            8 -> {
                val activity = target as ReportSignatureManagerActivity
                val id = (payload as LoadedImage).id
                // The signature is found first so its file can be deleted. Nothing is saved when
                // no signature has this id, but the adapter is still refreshed.
                CalibrationUtils.loadSignatures(activity).firstOrNull { it.id == id }?.let { signature ->
                    runCatching { File(signature.path).delete() }
                    val next = CalibrationUtils.loadSignatures(activity).filterNot { it.id == id }
                    CalibrationUtils.saveSignatures(activity, next)
                }
                activity.refreshAdapter()
            }
            9 -> {
                val activity = target as ReportTemplateManagerActivity
                val id = (payload as ReportTemplate).id
                // The "default" template is never deleted. The list is still reloaded.
                if (id != "default") {
                    val updated = ReportTemplateStore.loadTemplates(activity).filterNot { it.id == id }
                    ReportTemplateStore.saveTemplates(
                        activity,
                        updated.ifEmpty {
                            listOf(
                                ReportTemplate(
                                    id = "default",
                                    name = "სტანდარტული შაბლონი",
                                    headline = "დასკვნა",
                                    subtitle = "მწვანე ნარგავების (ხე-მცენარეების) აღწერა, შეფასება და მოვლა/ამოღების დასკვნა",
                                    identificationIntro = "",
                                    conclusionNotes = "",
                                    summaryNotes = ""
                                )
                            )
                        }
                    )
                    val currentDefault = activity.getSharedPreferences("report_templates_v1", Context.MODE_PRIVATE)
                        .getString("default_template_id", "default")
                        ?: "default"
                    // If the removed template was the chosen default, the choice falls back to
                    // "default".
                    if (currentDefault == id) {
                        activity.getSharedPreferences("report_templates_v1", Context.MODE_PRIVATE)
                            .edit()
                            .putString("default_template_id", "default")
                            .apply()
                    }
                }
                activity.reloadTemplates()
            }
            else -> {
                // Unlike the other kinds, target is the item and payload is the activity here.
                val activity = payload as SpeciesLibraryActivity
                val item = target as SpeciesDisplayItem
                // Custom species are removed from storage. Built-in ones are hidden by key
                // instead. Custom items need a non-null id and built-in items need a non-null
                // builtinKey, or !! throws.
                if (item.isCustom) {
                    val id = item.id!!
                    val updated = SpeciesStore.loadCustomSpecies(activity).filterNot { it.id == id }
                    SpeciesStore.saveCustomSpecies(activity, updated)
                } else {
                    // The set from getStringSet must not be changed in place, so a mutable copy is
                    // built and written back.
                    val hidden = activity.getSharedPreferences("custom_species_prefs", Context.MODE_PRIVATE)
                        .getStringSet("hidden_builtin_keys", emptySet())
                        .orEmpty()
                        .toMutableSet()
                    hidden += item.builtinKey!!
                    activity.getSharedPreferences("custom_species_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putStringSet("hidden_builtin_keys", hidden)
                        .apply()
                }
                activity.reloadSpecies()
            }
        }
    }
}
