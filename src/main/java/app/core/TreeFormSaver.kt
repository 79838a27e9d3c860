/*
 * Checks a tree form's page range against the project's other records and checks the demo limit.
 * It fills in a location fix if one is needed, then builds a TreeRecordEntity from the activity's
 * inputs and inserts or updates it. Along the way it records chosen category values and recent
 * chip values, remembers the life form and cadastral unit per project, and counts new records
 * toward the demo allowance. Unless the form came from the tree list or the map, it moves the
 * project's photo counter past used pages. save reads and writes the activity's state directly and
 * ends by finishing the activity, either at once or from a dialog's OK button.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ChipPresets
import app.FormUtils
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity
import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shared.AppHelpers
import org.json.JSONObject
import java.util.UUID

/** Валидация и сохранение записи дерева из TreeFormActivity. */
class TreeFormSaver(
    private val activity: TreeFormActivity,
    private val projectId: String,
    private val formData: ParsedRange,
    private val isNewRecord: Boolean,
    private val fetchLocation: Boolean,
    private val groupId: String
) {
    /**
     * Returns early without saving when the project is missing, when the range collides, or when a
     * new record hits the demo limit. In the last two cases a dialog may explain why.
     */
    suspend fun save(scope: CoroutineScope) {
        // FLAG_DEBUGGABLE is one bit of applicationInfo.flags, so the AND is zero only in
        // non-debuggable builds, and only those run this check here.
        if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(activity)
        }
        val db = (activity.application as ZalvorioApp).database
        val project = db.projectDao().getById(projectId)
        if (project == null) return
        // The project's records, the form's start and end, and the current record id go to
        // selectPages. Any non-empty result is treated as a clash and listed, comma-joined, in the
        // dialog.
        val collisions = PageRanges.selectPages(db.treeRecordDao().getByProject(projectId), formData.start, formData.end, activity.recordId)
        if (collisions.isNotEmpty()) {
            AlertDialog.Builder(activity).apply {
                setTitle(R.string.range_collision_title)
                setMessage(activity.getString(R.string.range_collision_message, formData.label, collisions.joinToString(", ")))
                setPositiveButton(R.string.range_collision_ok, null)
            }.show()
            return
        }
        // Edits of existing records skip this check. When the limit is reached, the license dialog
        // appears only for an unlicensed state, and the save stops either way.
        if (isNewRecord && DemoLimits.isDemoLimitReached(activity)) {
            ReportHelpers.enforceAppIntegrity(activity)
            val state = LicenseManager.getLicense(activity)
            if (!state.isLicensed) {
                LicenseManager.showLicenseDialog(activity, state)
            }
            return
        }

        var latitude: Double? = activity.capturedLatitude
        var longitude: Double? = activity.capturedLongitude
        var accuracy: Float? = activity.capturedAccuracyMeters
        // A fresh fix is requested only when asked for and a coordinate is missing. A successful
        // fix is written back to the activity and the accuracy label is refreshed. If the fetch
        // returns null, the earlier, possibly null, values are stored.
        if (fetchLocation && (latitude == null || longitude == null)) {
            val newLoc = AppHelpers.fetchLocation(activity)
            if (newLoc != null) {
                latitude = newLoc.latitude
                longitude = newLoc.longitude
                accuracy = newLoc.accuracy
                activity.capturedLatitude = latitude
                activity.capturedLongitude = longitude
                activity.capturedAccuracyMeters = accuracy
                activity.updateAccuracyLabel()
            }
        }

        // Returns the record name plus the photo paths after renaming, built from the project
        // address, project id, range label and group id.
        val (recordName, photoPaths) = FormUtils.renameTreePhotos(
            project.address,
            projectId,
            formData.label,
            groupId,
            activity.photoPaths.toList()
        )

        val plantName = activity.binding.speciesInput.text.toString().trim()
        val cadastralUnit = activity.cadastralUnit?.trim()
        val lifeForm = activity.speciesName?.trim().orEmpty()
        val cadastralNotes = activity.currentCondition()
        val noteText = activity.currentNote()
        // Paths are stored as one string, so a.jpg and b.jpg become "a.jpg|b.jpg".
        val photoPathsStr = photoPaths.joinToString("|")

        val categoryExtra = activity.collectFieldValues()
        // A non-empty cadastral unit joins the field values under cadastral_unit before
        // serializing.
        cadastralUnit?.takeIf { it.isNotEmpty() }?.let { categoryExtra["cadastral_unit"] = it }
        // Values are trimmed and blanks dropped. If nothing remains, an empty string is stored
        // rather than "{}". For example, a=" x", b=" " becomes {"a":"x"}.
        val categoryExtraJson = if (categoryExtra.isNotEmpty()) {
            JSONObject().apply {
                categoryExtra.forEach { (k, v) -> v.trim().takeIf { it.isNotEmpty() }?.let { put(k, it) } }
            }.takeIf { it.length() > 0 }?.toString() ?: ""
        } else ""

        // Chosen values are registered in the project's category presets with a default colour,
        // keyed by activity.projectId. Nothing is registered when that id is null.
        activity.projectId?.let { prefKey ->
            cadastralUnit?.takeIf { it.isNotEmpty() }?.let { CategoryPresets.addEntryWithDefaultColor(activity, prefKey, Category.CADASTRAL_UNIT, it) }
            if (lifeForm.isNotEmpty()) CategoryPresets.addEntryWithDefaultColor(activity, prefKey, Category.LIFE_FORM, lifeForm)
            // The picked condition is registered only when custom-condition mode is off.
            if (!activity.customCondition) activity.conditionCustom?.let { sel -> sel.trim().takeIf { it.isNotEmpty() }?.let { CategoryPresets.addEntryWithDefaultColor(activity, prefKey, Category.CONDITION, it) } }
            activity.noteSelected.forEach { note -> if (note.isNotEmpty()) CategoryPresets.addEntryWithDefaultColor(activity, prefKey, Category.NOTE, note) }
        }

        // In custom mode, the typed condition and each ';'-separated note are saved as recent chip
        // values, so "a; ;b" yields "a" and "b".
        activity.projectId?.let { prefKey ->
            if (activity.customCondition && cadastralNotes.isNotEmpty()) {
                ChipPresets.saveRecentValue(activity, prefKey, ChipGroupKind.CONDITION, cadastralNotes)
            }
            if (activity.customNote) {
                val raw = activity.binding.customNoteInput.text.toString()
                val notes = raw.split(";").map { it.trim() }.filter { it.isNotEmpty() }
                notes.forEach { ChipPresets.saveRecentValue(activity, prefKey, ChipGroupKind.NOTE, it) }
            }
        }

        // The life form and cadastral unit are kept per project in form_session for the next form.
        // The unit is written only when it is non-null.
        val formPrefs = activity.getSharedPreferences("form_session", Context.MODE_PRIVATE)
        formPrefs.edit().putString("plant_form_$projectId", lifeForm.trim()).apply()
        activity.cadastralUnit?.let { sel ->
            val unit = sel.trim()
            formPrefs.edit().putString("cadastral_unit_$projectId", unit).apply()
        }

        // An existing record keeps its id, and a new one gets a random UUID.
        val recordId = activity.recordId ?: UUID.randomUUID().toString()
        val diameter13 = activity.binding.diameter13Input.text.toString()
        val diameter01 = activity.binding.diameter01Input.text.toString()
        // A filled measurement without a chosen code defaults to "instrument"
        val conditionCode = if (diameter13.isBlank()) null else activity.diameter13MeasurementMethod?.takeIf { !it.isBlank() } ?: "instrument"
        val instrumentCode = if (diameter01.isBlank()) null else activity.diameter01MeasurementMethod?.takeIf { !it.isBlank() } ?: "instrument"
        val age = activity.binding.ageInput.text.toString()
        val existingId = activity.recordId
        // On edit, createdAt is taken from the stored row, falling back to now if that row is not
        // found.
        val createdAt = if (existingId == null) System.currentTimeMillis() else (db.treeRecordDao().getById(existingId)?.createdAt ?: System.currentTimeMillis())

        // Arguments are positional, so their order must match TreeRecordEntity's constructor.
        val record = TreeRecordEntity(
            recordId,
            projectId,
            formData.start,
            formData.label,
            formData.start,
            formData.end,
            recordName,
            photoPathsStr,
            plantName,
            lifeForm,
            diameter13,
            diameter01,
            conditionCode,
            instrumentCode,
            age,
            cadastralNotes,
            noteText,
            categoryExtraJson,
            latitude,
            longitude,
            accuracy,
            createdAt
        )
        if (isNewRecord) {
            ReportHelpers.enforceAppIntegrity(activity)
            db.treeRecordDao().insert(record)
            // After inserting, the form is reloaded with the new id in a coroutine launched on the
            // given scope.
            scope.launch { activity.loadTreeForm(recordId) }
        } else {
            db.treeRecordDao().update(record)
        }

        // Each new record is counted once towards the demo limit
        var demoRemainingToShow: Int? = null
        // Runs only when is_demo is set. An id already in demo_counted_record_ids just shows the
        // remaining count. Otherwise the id is added and demo_trees_used is set to the set size,
        // so 5 counted ids become 6 and the counter becomes 6. The stored set is copied into a new
        // mutable set before adding.
        if (isNewRecord && !recordId.isBlank()) {
            val prefs = activity.applicationContext.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE)
            if (prefs.getBoolean("is_demo", false)) {
                val counted = prefs.getStringSet("demo_counted_record_ids", emptySet())?.toSet() ?: emptySet()
                if (counted.contains(recordId)) {
                    demoRemainingToShow = DemoLimits.getRemainingDemoCount(activity)
                } else {
                    if (!recordId.isBlank()) {
                        val set = (prefs.getStringSet("demo_counted_record_ids", emptySet())?.toSet() ?: emptySet()).toMutableSet()
                        if (set.add(recordId)) prefs.edit().putStringSet("demo_counted_record_ids", set).putInt("demo_trees_used", set.size).apply()
                    }
                    val remaining = DemoLimits.getRemainingDemoCount(activity)
                    // When nothing remains, the license preferences are flagged as having reached
                    // the server limit.
                    if (remaining <= 0) {
                        prefs.edit().putBoolean("demo_server_limit_reached", true).apply()
                        prefs.edit().putInt("server_demo_used", 20).apply()
                    }
                    demoRemainingToShow = remaining
                }
            }
        }

        // Without a return_to extra, camera is assumed.
        val returnTo = activity.intent.getStringExtra("return_to") ?: "camera"
        if (returnTo == "tree_list" || returnTo == "map") {
            // no numbering
        } else {
            // The next photo counter starts just after the saved range end and skips every page
            // any record already uses. For example, end 12 with 13 and 14 taken gives 15.
            val trees = db.treeRecordDao().getByProject(projectId)
            val usedPages = PageRanges.collectPages(trees, null)
            var newCounter = formData.end + 1
            while (newCounter in usedPages) newCounter++
            project.photoCounter = newCounter
            project.updatedAt = System.currentTimeMillis()
            db.projectDao().update(project)
        }
        val finishAction = afterSaveAction(returnTo, activity, projectId)
        // A count of Int.MAX_VALUE shows no dialog. Otherwise the dialog cannot be cancelled, and
        // its OK button closes the form, so save returns here and finishAction runs only from the
        // button.
        demoRemainingToShow?.let { rem ->
            if (rem != Int.MAX_VALUE) {
                AlertDialog.Builder(activity).apply {
                    setTitle(R.string.demo_remaining_title)
                    setMessage(activity.getString(R.string.demo_remaining_message, rem))
                    setCancelable(false)
                    setPositiveButton(android.R.string.ok) { _, _ -> finishAction() }
                }.show()
                return
            }
        }
        finishAction()
    }
}

/** After a save the form closes and hands the result to the screen that opened it. */
internal fun afterSaveAction(returnTo: String, activity: TreeFormActivity, projectId: String): () -> Unit = {
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}
