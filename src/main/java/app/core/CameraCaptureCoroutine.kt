/*
 * Checks a requested page range against the project's tree records, then picks a free file
 * sequence number and starts the photo. If the range overlaps pages already used, it shows a
 * collision toast, writes a suggested number into the activity, launches SequenceApplier for it
 * and takes no photo. Otherwise it sets the activity's pending number and validated text, then
 * passes the built file to takePhoto.
 */
package app.core

import android.content.pm.ApplicationInfo
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import app.PhotoFiles
import com.zalvorio.cam.data.ProjectEntity
import kotlinx.coroutines.launch
import java.io.File

suspend fun cameraCaptureCoroutine(self: CameraActivity, project: ProjectEntity, range: ParsedRange) {
    // The integrity check runs only when the FLAG_DEBUGGABLE bit is clear, so debuggable builds
    // skip it.
    if ((self.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
        ReportHelpers.enforceAppIntegrity(self)
    }
    // A busy camera, a record already under way (its further photos) or a range inside the nearest record skips the collision check
    run rangeCheck@{
        if (self.captureBusy || self.primaryPhoto != null) {
            return@rangeCheck
        }
        val db = (self.application as ZalvorioApp).database
        val records = db.treeRecordDao().getByProject(project.id)
        val nearest = findNearestRecord(records, range)
        if (nearest != null) {
            val nearestStart = PageRanges.getStartPage(nearest)
            val nearestEnd = PageRanges.getEndPage(nearest)
            // The range must lie wholly inside the nearest record. With nearest pages 10 to 15,
            // range 12 to 13 skips the check, but 14 to 16 goes on to the collision lookup.
            if (range.start >= nearestStart && range.end <= nearestEnd) {
                return@rangeCheck
            }
        }
        val collisions = PageRanges.selectPages(records, range.start, range.end, null)
        if (collisions.isNotEmpty()) {
            val suggestion = CameraActivity.nextFreeTreeNumber(self, range.end, PageRanges.collectPages(records, null))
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
                self.setTreeNumberText(suggestion.toString())
                val suggestRange = ParsedRange(suggestion.toString(), suggestion, suggestion)
                val activeProject = self.projectEntity
                if (activeProject != null) {
                    // This runs on lifecycleScope without being awaited, so the function returns
                    // before the suggestion is applied. It uses the activity's current
                    // projectEntity, not the project argument.
                    self.lifecycleScope.launch {
                        SequenceApplier(self, activeProject, suggestRange, false).apply()
                    }
                }
            }
            // Because run is inline, this returns from the whole function, so no photo is taken on
            // a collision even when no suggestion was found.
            return
        }
    }
    self.pendingNumber = range.start
    self.lastValidatedText = range.label
    val folder = PhotoFiles.photoDirectory(project.address, project.id)
    val safe = PhotoFiles.sanitizeLabel(range.label)
    var seq = 1
    // The loop stops at the lowest seq for which neither the numbered name nor the plain label_seq
    // name exists. With only label_1.jpg on disk, seq ends at 2.
    while (true) {
        val numbered = File(folder, PhotoFiles.numberedName(seq, safe) + ".jpg")
        val plain = File(folder, "${safe}_$seq.jpg")
        if (!numbered.exists() && !plain.exists()) break
        seq++
    }
    self.takePhoto(PhotoFiles.buildPhotoFile(project.address, project.id, range.label, seq))
}
