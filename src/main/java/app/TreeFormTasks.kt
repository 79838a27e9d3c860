package app

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.core.Category
import app.core.CategoryPresets
import app.core.ChipGroupKind
import app.core.PageRanges
import app.core.ParseSuccess
import app.core.ParsedRange
import app.core.TreeFormSaver
import app.core.TreeNumberValidator
import com.google.android.material.chip.ChipGroup
import com.zalvorio.cam.R
import com.zalvorio.cam.TreeFormActivity
import com.zalvorio.cam.ZalvorioApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/** A single-choice option was tapped: kind 0 cadastral unit, 1 condition, 2 life form (the handler keeps the first form's name). */
typealias SingleOptionCallback = app.core.TreeFormValueHandler

/** A note option was switched on or off. */
class MultiOptionCallback(private val activity: TreeFormActivity, private val projectId: String, private val kind: Int) : (String, Boolean) -> Unit {
    override fun invoke(value: String, selected: Boolean) {
        if (selected) activity.noteSelected.add(value) else activity.noteSelected.remove(value)
        activity.refreshNotes(projectId)
    }
}

/** The "other" option: kind 2 opens or closes the custom condition input, kind 1 the custom note input. */
class CustomOptionCallback(private val activity: TreeFormActivity, private val projectId: String, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val b = activity.binding
        if (kind == 2) {
            activity.customCondition = !activity.customCondition
            if (activity.customCondition) activity.conditionCustom = null
            b.customConditionInput.visibility = if (activity.customCondition) View.VISIBLE else View.GONE
            activity.hideChips(activity.customCondition, b.customConditionHint, b.customConditionSuggestions, ChipGroupKind.CONDITION, b.customConditionInput)
            activity.refreshConditions(projectId)
        } else {
            activity.customNote = !activity.customNote
            b.customNoteInput.visibility = if (activity.customNote) View.VISIBLE else View.GONE
            activity.hideChips(activity.customNote, b.customNoteHint, b.customNoteSuggestions, ChipGroupKind.NOTE, b.customNoteInput)
            activity.refreshNotes(projectId)
        }
    }
}

/** The callbacks an option group does not use. */
class OptionCallbacks(private val kind: Int) : (String, Boolean) -> Unit {
    override fun invoke(value: String, selected: Boolean) {}
}

class ValueCallbacks(private val kind: Int) : (String) -> Unit {
    override fun invoke(value: String) {}
}

class CustomValueCallbacks(private val kind: Int) : () -> Unit {
    override fun invoke() {}
}

/** A long press on a suggestion chip removes that suggestion. */
class PresetChipLongClickListener(
    private val activity: TreeFormActivity,
    private val projectId: String,
    private val kind: ChipGroupKind,
    private val preset: String,
    private val group: ChipGroup,
    private val input: EditText,
    private val hint: View,
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        ChipPresets.savePresets(activity, projectId, kind, ChipPresets.load(activity, projectId, kind).filter { it != preset })
        activity.showChips(group, kind, input, hint)
        return true
    }
}

/** Shows whether the typed tree number or range is already used by another record of the project. */
class ExistingTreeNumberTask(private val activity: TreeFormActivity, private val projectId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = TreeNumberValidator(activity, projectId).validate()
}

/** Saves the form's record under [range]. */
class SaveRangeTask(
    private val activity: TreeFormActivity,
    private val projectId: String,
    private val range: ParsedRange,
    private val isNewRecord: Boolean,
    private val continueAfterSave: Boolean,
    private val primaryPhoto: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        TreeFormSaver(activity, projectId, range, isNewRecord, true, primaryPhoto).save(scope)
}

/** Continues the save of a new record once it is confirmed. */
class SaveConfirmCallback(
    private val activity: TreeFormActivity,
    val range: ParsedRange,
    private val primaryPhoto: String,
    private val continueAfterSave: Boolean,
) : () -> Unit {
    override fun invoke() = activity.saveRange(range, primaryPhoto, continueAfterSave, true)
}

/**
 * Results of the form's screens: 0 and 3 a camera photo (0 into the slot being retaken), 1 the
 * species from plant recognition, 2 a measured diameter, 4 the location permission asked before
 * saving.
 */
class TreeFormResultCallback<T>(private val activity: TreeFormActivity, private val kind: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        if (kind == 4) {
            activity.saveForm(false)
            return
        }
        val res = result as? ActivityResult ?: return
        val data = res.data
        if (res.resultCode != Activity.RESULT_OK || data == null) return
        when (kind) {
            1 -> data.getStringExtra("recognition_species_value")?.let { activity.binding.speciesInput.setText(it) }
            2 -> data.getStringExtra("measured_diameter_text")?.let { text ->
                val input = activity.measureTargetInput ?: return
                activity.suppressSelect = true
                input.setText(text)
                activity.suppressSelect = false
                if (input == activity.binding.diameter13Input) activity.diameter13MeasurementMethod = "photo"
                else activity.diameter01MeasurementMethod = "photo"
            }
            else -> {
                val path = data.getStringExtra("result_photo_path") ?: return
                val index = if (kind == 0) activity.editingPhotoIndex else null
                activity.applyCapturedLocation(data)
                activity.lifecycleScope.launch {
                    activity.saveSelectedPhoto(path, index)
                    activity.editingPhotoIndex = null
                    activity.updatePhotoSection()
                    activity.updatePhotoNumberBadge()
                }
            }
        }
    }
}

/** Species names of the project's species list, with their group, suggested first in the species input. */
data class SpeciesPreset(val category: String, val label: String)

object SpeciesPresets {
    /** The species entries kept in the category presets of the project the user works on. */
    @JvmStatic
    fun load(context: Context): List<SpeciesPreset> {
        val projectId = context.getSharedPreferences("selected_project", 0).getString("project_id", null) ?: return emptyList()
        return CategoryPresets.enabledLabels(context, projectId, Category.SPECIES).map { SpeciesPreset("", it.toString()) }
    }
}
