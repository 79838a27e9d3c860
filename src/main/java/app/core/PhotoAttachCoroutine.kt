package app.core

import android.widget.Toast
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import java.io.File

/**
 * Coroutine body that attaches [photoFile] to the record [recordId] of the
 * current project. With [replace] set and photos already on the record, the
 * first photo is replaced; otherwise the photo is added.
 */
suspend fun CameraActivity.attachPhoto(
    recordId: String,
    photoFile: File,
    replace: Boolean,
    finishAfterAttach: Boolean
) {
    // With no open project, return silently and show no toast.
    val currentProject = projectEntity ?: return
    val database = (application as ZalvorioApp).database
    val recordDao = database.treeRecordDao()
    val record = recordDao.getById(recordId)
    if (record == null) {
        Toast.makeText(this, getString(R.string.photo_attach_failed), Toast.LENGTH_SHORT)
            .show()
        return
    }

    // A missing file counts as a failure, the same as a save that returns null.
    // With replace set but no photos on the record, the photo is added instead.
    val replacing = replace && FloraHelper.getPhotoPaths(record).isNotEmpty()
    val saved = if (photoFile.exists()) {
        if (replacing) {
            // Index 0 overwrites the first photo.
            PhotoPathCollector.savePhotoAt(recordDao, currentProject, record, photoFile, 0)
        } else {
            PhotoPathCollector.saveNewPhoto(recordDao, currentProject, record, photoFile)
        }
    } else {
        null
    }
    if (saved == null) {
        Toast.makeText(this, getString(R.string.photo_attach_failed), Toast.LENGTH_SHORT)
            .show()
        return
    }

    Toast.makeText(
        this,
        getString(
            if (replacing) R.string.photo_replaced_success else R.string.photo_attached_success,
            PageRanges.recordLabel(record)
        ),
        Toast.LENGTH_SHORT
    ).show()
    // Pending state is cleared only after a successful save; failure paths leave it unchanged.
    primaryPhoto = null
    extraPhotoPaths.clear()
    captureBusy = false
    if (finishAfterAttach) finish() else returnToCamera()
}
