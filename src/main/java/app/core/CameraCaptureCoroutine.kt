package app.core

import android.content.pm.ApplicationInfo
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.launch
import java.io.File

suspend fun cameraCaptureCoroutine(self: CameraActivity, project: ProjectEntity, range: PageRange) {
    // The integrity check is skipped on debuggable builds only.
    if ((self.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
        enforceAppIntegrity(self)
    }
    // A busy camera, a pending capture or a range inside the nearest record skips the collision check
    run rangeCheck@{
        if (self.isBusy || self.pendingCapture != null) {
            return@rangeCheck
        }
        val db = (self.application as ZalvorioApp).database
        val records = db.recordDao().getByProject(project.id)
        val nearest = findNearestRecord(records, range)
        if (nearest != null) {
            val nearestStart = getStartPage(nearest)
            val nearestEnd = getEndPage(nearest)
            // A range wholly inside the nearest record is accepted as is. For example, nearest
            // record 10–20 and range 12–15 skip the collision check.
            if (range.start >= nearestStart && range.end <= nearestEnd) {
                return@rangeCheck
            }
        }
        val collisions = selectPages(records, range.start, range.end, null)
        if (collisions.isNotEmpty()) {
            // The suggestion is based on the range end and on every page already recorded in the
            // project.
            val suggestion = CameraActivity.resolveCollision(self, range.end, collectPages(records, null))
            if (suggestion != null) {
                Toast.makeText(
                    self,
                    self.getString(
                        R.string.range_collision_message,
                        range.label,
                        collisions.joinToString(", ")
                    ),
                    Toast.LENGTH_LONG
                ).show()
                self.setRangeLabel(suggestion.toString())
                val suggestRange = PageRange(suggestion.toString(), suggestion, suggestion)
                val activeProject = self.currentProject
                if (activeProject != null) {
                    self.lifecycleScope.launch {
                        SequenceApplier(self, activeProject, suggestRange, false)
                    }
                }
            }
            // Any collision stops this capture, whether or not a suggestion was found; a suggested
            // range is applied separately.
            return
        }
    }
    // These are set before the file name is chosen, so they hold for the capture being started.
    self.currentStart = range.start
    self.currentLabel = range.label
    val folder = photoDirectory(project.address, project.id)
    val safe = sanitizeLabel(range.label)
    var seq = 1
    // Finds the first sequence number that is free under both naming schemes. For example, if only
    // the underscore file numbered 1 exists, seq becomes 2.
    while (true) {
        val numbered = File(folder, numberedName(seq, safe) + ".jpg")
        val plain = File(folder, "${safe}_$seq.jpg")
        if (!numbered.exists() && !plain.exists()) break
        seq++
    }
    self.startCapture(photoPath(project.address, project.id, range.label, seq))
}
