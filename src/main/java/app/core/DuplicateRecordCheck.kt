package app.core

import android.widget.Toast
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import java.io.File

/**
 * Условие дубля: в проекте уже есть TreeRecordEntity с той же
 * вкладкой и страницей (подбор — [RecordMatcher.selectPagesOf]).
 * Совпадение → Toast [R.string.duplicate_new_record_blocked], новая запись не создаётся.
 * Совпадения нет → saveRecord.
 */
internal suspend fun CameraActivity.checkDuplicateRecord(
    photoFile: File,
    photoList: List<String>
) {
    // Without page info or a project, nothing is saved and no toast is shown.
    val info = readTreeNumber() ?: return
    val project = projectEntity ?: return
    val db = (application as ZalvorioApp).database
    val existing = db.treeRecordDao().getByProject(project.id)
    // Any existing record on the same tab and page blocks the save. Only an empty match list
    // reaches saveRecord.
    if (PageRanges.selectPages(existing, info.start, info.end, null).isNotEmpty()) {
        Toast.makeText(this, getString(R.string.duplicate_new_record_blocked), Toast.LENGTH_LONG)
            .show()
        return
    }
    CameraActivity.saveRecord(this, photoFile, photoList)
}
