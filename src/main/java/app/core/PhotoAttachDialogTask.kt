/*
 * Decides where a newly captured photo file goes. With no tree number, no open project or no
 * record found by findNearestRecord, it is saved as a new record at once. Otherwise a dialog asks
 * the user about the found record. If that record already has photos, the user can replace them.
 * If not, the user can attach the photo to that record or save a new record. Each button hands the
 * choice to a RecordClickListener.
 */
package app.core

import androidx.appcompat.app.AlertDialog
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.data.TreeRecordEntity
import java.io.File

class PhotoAttachDialogTask(
    private val activity: CameraActivity,
    private val file: File,
    private val records: List<String>
) {
    suspend fun run() {
        val captureRange = activity.readTreeNumber() ?: run {
            CameraActivity.saveRecord(activity, file, records)
            return
        }
        val project = activity.projectEntity ?: run {
            CameraActivity.saveRecord(activity, file, records)
            return
        }

        val dao = (activity.application as ZalvorioApp).database.treeRecordDao()
        // All records of the project are loaded so that findNearestRecord can search them for the
        // captured range.
        val allRecords = dao.getByProject(project.id)
        val existingRecord = findNearestRecord(allRecords, captureRange) ?: run {
            CameraActivity.saveRecord(activity, file, records)
            return
        }

        if (FloraHelper.hasPhotos(existingRecord)) {
            AlertDialog.Builder(activity).apply {
                setTitle(R.string.photo_replace_title)
                val range    = captureRange.label
                val existing = PageRanges.recordLabel(existingRecord)
                // When the read range and the record label are equal, the message names one label;
                // otherwise it shows both.
                val message = if (range == existing) {
                    activity.getString(R.string.photo_replace_existing_message, existing)
                } else {
                    activity.getString(R.string.photo_replace_range_message, range, existing)
                }
                setMessage(message)
                // Cancel has no listener, so choosing it only closes the dialog and this task does
                // nothing more.
                setNegativeButton(R.string.cancel, null)
                setPositiveButton(
                    R.string.photo_replace_confirm,
                    RecordClickListener(activity, existingRecord, file, 1)
                )
            }.show()
            return
        }

        AlertDialog.Builder(activity).apply {
            val range    = captureRange.label
            val existing = PageRanges.recordLabel(existingRecord)
            val message = if (range == existing) {
                activity.getString(R.string.photo_attach_existing_message, existing)
            } else {
                activity.getString(R.string.photo_attach_range_message, range, existing)
            }
            setMessage(message)
            // The attach path passes 0 to RecordClickListener, where the replace path passes 1.
            setPositiveButton(
                R.string.photo_attach_yes,
                RecordClickListener(activity, existingRecord, file, 0)
            )
            setNegativeButton(
                R.string.photo_attach_new_record,
                RecordClickListener(activity, file, records)
            )
        }.show()
    }
}
