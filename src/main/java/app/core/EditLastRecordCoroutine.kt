/*
 * Opens the tree form for the project's most recent record, or shows a toast when there is none.
 * The intent carries the record's ids, photo path, start page and label, and marks the camera as
 * the screen to return to.
 */
package app.core

import android.content.Intent
import android.widget.Toast
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity

internal suspend fun CameraActivity.editLastRecordCoroutine(projectId: String) {
    val last = (application as ZalvorioApp).database.treeRecordDao().getLastForProject(projectId)
    if (last == null) {
        Toast.makeText(this@editLastRecordCoroutine, getString(R.string.no_record_to_edit), Toast.LENGTH_SHORT).show()
    } else {
        Intent(this@editLastRecordCoroutine, TreeFormActivity::class.java).apply {
            putExtra("project_id", last.projectId)
            putExtra("record_id", last.id)
            putExtra("photo_path", last.photoPath)
            putExtra("photo_number", PageRanges.getStartPage(last))
            putExtra("tree_number_text", PageRanges.recordLabel(last))
            putExtra("return_to", "camera")
        }.also { startActivity(it) }
    }
}
