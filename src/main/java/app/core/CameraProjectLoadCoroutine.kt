/*
 * Loads the camera screen's project and then sets its tree-number label. For an additional photo,
 * the label comes from the intent. Otherwise, unless preview actions are visible,
 * CameraActivity.assignTreeNumber runs and the label shows the project's record count.
 */
package app.core

import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import kotlinx.coroutines.launch

internal suspend fun CameraActivity.cameraProjectLoadCoroutine(projectId: String) {
    this.projectEntity = (application as ZalvorioApp).database.projectDao().getById(projectId)
    if (this.isAdditionalPhoto) {
        val intent = getIntent()
        val stringExtra = intent.getStringExtra("tree_number_text")
        // If no text extra was passed, the int extra photo_number is used, defaulting to 1, so an
        // intent with neither extra gives "1".
        setTreeNumberText(stringExtra ?: getIntent().getIntExtra("photo_number", 1).toString())
        return
    }
    // Preview actions are showing, so the sequence is left untouched.
    if (binding.previewActions.getVisibility() == 0) {
        return
    }
    CameraActivity.assignTreeNumber(this, projectId)
    // The count query runs in a separate coroutine, so this function returns without waiting for
    // it.
    lifecycleScope.launch {
        val count = (application as ZalvorioApp).database.treeRecordDao().countForProject(projectId)
        // A project with zero records still shows 1.
        setTreeNumberText(count.coerceAtLeast(1).toString())
    }
}
