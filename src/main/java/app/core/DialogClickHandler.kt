/*
 * Routes a dialog button click to one of several actions chosen by the integer kind. Each kind
 * casts target and payload to the types it expects, so a handler built with a kind that does not
 * match its arguments fails with a ClassCastException when clicked.
 */
package app.core

import android.app.DownloadManager
import android.content.DialogInterface
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.HomeActivity
import com.zalvorio.cam.MainActivity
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

internal class DialogClickHandler(
    private val target: Any?,
    private val payload: Any?,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> {
                val deleteAction = target as (Int?) -> Unit

                // The selection is read from the shared ObjectRef at click time, so the choice the
                // dialog last stored is the one used, not the value held when the handler was
                // built.
                val selected = (payload as kotlin.jvm.internal.Ref.ObjectRef<Int?>).element
                deleteAction(selected)
            }
            2 -> (target as HomeActivity).startUpdateDownload(payload as UpdateInfo)
            3 -> {
                val activity = target as MainActivity
                val project = payload as ProjectEntity
                // Running in lifecycleScope ties the deletion to the activity, and it is cancelled
                // if the activity is destroyed first.
                activity.lifecycleScope.launch { activity.projectDeleteCoroutine(project) }
            }
            6 -> {
                val activity = target as ProjectDashboardActivity
                val record = payload as TreeRecordEntity
                activity.lifecycleScope.launch { activity.deleteRecordEverywhere(record) }
            }
            // which, the index of the clicked dialog entry, is passed on with the backup list.
            7 -> (target as ProjectSelectorActivity).showDeletedProjectActions(payload as List<DeletedProjectBackup>, which)
            else -> {
                // In this fallback branch the order is swapped: payload is the activity and target
                // is the species item.
                val activity = payload as SpeciesLibraryActivity
                val item = target as SpeciesDisplayItem
                if (item.isCustom) {
                    val id = item.id!!
                    // A custom species is removed by filtering it out of the stored list by id and
                    // saving the rest. A built-in species is hidden by its key instead.
                    val updated = SpeciesStore.loadCustomSpecies(activity).filterNot { it.id == id }
                    SpeciesStore.saveCustomSpecies(activity, updated)
                } else {
                    SpeciesStore.hideBuiltinSpecies(activity, item.builtinKey!!)
                }
                activity.reloadSpecies()
            }
        }
    }
}
