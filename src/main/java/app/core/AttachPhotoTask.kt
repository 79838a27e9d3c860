package app.core

import android.widget.Toast
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity
import java.io.File

/**
 * Сохраняет [imagePath] в активном контексте (проект или запись).
 * replaceIndex != null → замена кадра; иначе новое фото.
 * При [TreeFormActivity.recordId] == null работаем с проектом [TreeFormActivity.projectId];
 * иначе пишем в TreeRecordEntity [TreeFormActivity.recordId].
 * После сохранения показывается [R.string.photo_attached_success] /
 * [R.string.photo_replaced_success] с меткой записи.
 */
suspend fun TreeFormActivity.attachPhoto(imagePath: String, replaceIndex: Int?) {
    val recKey = recordId
    if (recKey == null) {
        // Проектный контекст (recordId == null).
        attachProjectPhoto(imagePath, replaceIndex)
    } else {
        val db = (application as ZalvorioApp).database
        // A missing project or record returns silently, with no toast and no refresh.
        val projectId = this.projectId ?: return
        val project = (db.projectDao().getById(projectId)) ?: return
        val tree0 = db.treeRecordDao().getById(recKey) ?: return
        val src = File(imagePath)
        val record = if (replaceIndex == null) {
            PhotoPathCollector.saveNewPhoto(db.treeRecordDao(), project, tree0, src)
        } else {
            PhotoPathCollector.savePhotoAt(db.treeRecordDao(), project, tree0, src, replaceIndex)
        }
        // A null record shows the failure toast and skips the record display and the refreshes
        // below.
        if (record == null) {
            Toast.makeText(this, getString(R.string.photo_attach_failed), Toast.LENGTH_SHORT).show()
            return
        }
        showRecord(record)
        val msgRes = if (replaceIndex != null) R.string.photo_replaced_success
        else R.string.photo_attached_success
        Toast.makeText(
            this,
            getString(msgRes, RecordMatcher.recordLabel(record)),
            Toast.LENGTH_SHORT
        ).show()
    }
    // The project branch reaches this too, so the lists refresh after attachProjectPhoto as well.
    refreshPhotos(); refreshPageList(); refreshActions()
}
