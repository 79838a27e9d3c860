/*
 * Writes a sequence's start into the project's photo counter and shows it on the camera screen.
 * apply() re-reads the project by id instead of using the passed copy and returns silently if it
 * no longer exists. It saves the counter with a new updatedAt, then hands the fresh entity to the
 * activity before updating the label and the optional toast.
 */
package app.core

import android.widget.Toast
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.data.ProjectEntity

/**
 * Applies a sequence range to the project's photo counter and shows its label.
 */
class SequenceApplier(
    private val activity: CameraActivity,
    private val project: ProjectEntity,
    private val sequence: ParsedRange,
    private val showToast: Boolean,
) {
    suspend fun apply() {
        val db = (activity.application as ZalvorioApp).database
        val freshProject = db.projectDao().getById(project.id) ?: return
        freshProject.photoCounter = sequence.start
        freshProject.updatedAt = System.currentTimeMillis()
        db.projectDao().update(freshProject)
        activity.projectEntity = freshProject
        val label = sequence.label
        activity.setTreeNumberText(label)
        if (showToast) {
            Toast.makeText(
                activity,
                activity.getString(R.string.sequence_applied, label),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
