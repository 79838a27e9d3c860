package app.core

import android.widget.Toast
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity
import java.io.File

/**
 * Удаляет фото под [index] в активном контексте (проект или запись).
 * При [TreeFormActivity.recordId] == null работаем с проектом [TreeFormActivity.projectId];
 * иначе обновляем TreeRecordEntity [TreeFormActivity.recordId].
 * Индекс вне списка фото — ничего не меняется.
 * После удаления показывается [R.string.photo_deleted_success].
 */
suspend fun TreeFormActivity.deletePhoto(index: Int) {
    val recKey = recordId
    if (recKey == null) {
        val projectId = this.projectId ?: return
        val db = (application as ZalvorioApp).database
        val project = (db.projectDao().getById(projectId)) ?: return
        val photos = projectPhotos().toMutableList()
        // An out-of-range index returns before any file or list change, so no toast or refresh
        // follows.
        if (index < 0 || index >= photos.size) return
        // Файл удаляется, только если он существует; ошибки игнорируются.
        runCatching { File(photos[index]).takeIf { it.exists() }?.delete() }
        // The path leaves the list even when the file was missing or its delete failed.
        photos.removeAt(index)
        saveProjectPhotos(project, currentPage(), photos)
    } else {
        val projectId = this.projectId ?: return
        val db = (application as ZalvorioApp).database
        val project = (db.projectDao().getById(projectId)) ?: return
        val key = db.treeRecordDao().getById(recKey) ?: return
        val photos = FloraHelper.getPhotoPaths(key).toMutableList()
        // An out-of-range index leaves updated null. Nothing is deleted, and the return below
        // skips the toast.
        val updated = if (index >= 0 && index < photos.size) {
            runCatching { File(photos[index]).takeIf { it.exists() }?.delete() }
            photos.removeAt(index)
            FloraHelper.updatePhotos(db.treeRecordDao(), project, key, photos)
        } else null
        if (updated == null) return
        showRecord(updated)
    }
    // This is reached only after a photo was removed in either branch. Every early return skips
    // it.
    Toast.makeText(this, getString(R.string.photo_deleted_success), Toast.LENGTH_SHORT).show()
    refreshPhotos(); refreshPageList(); refreshActions()
}
