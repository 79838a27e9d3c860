package app.core

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import app.ExistingTreeNumberTask
import app.SaveRangeTask
import com.zalvorio.cam.TreeFormActivity
import kotlinx.coroutines.launch

/** Back on the tree form leaves it without saving. */
class ActivityCallback(private val activity: TreeFormActivity, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = activity.finish()
}

/** A species picked from the suggestions goes into the species input. */
class DropdownItemClickListener(
    private val adapter: DropDownAdapter,
    private val activity: TreeFormActivity,
    private val kind: Int,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val value = adapter.getItem(position)?.toString() ?: return
        activity.binding.speciesInput.setText(value)
        activity.binding.speciesInput.setSelection(value.length)
        activity.binding.speciesInput.dismissDropDown()
    }
}

/**
 * Kind 0 watches the tree number: a typed number updates the badge and is checked against the
 * project's records. Kind 1 watches the species input and refreshes its suggestions.
 */
class SimpleTextWatcher(private val activity: TreeFormActivity, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (kind == 0) {
            if (activity.suppressTextChange) return
            val parsed = PageRanges.parsePageRange(s?.toString())
            if (parsed is ParseSuccess) activity.treeNumber = parsed.range.start
            activity.updatePhotoNumberBadge()
            val projectId = activity.projectId ?: return
            activity.lifecycleScope.launch(block = ExistingTreeNumberTask(activity, projectId))
        } else {
            val adapter = activity.adapter ?: return
            adapter.clear()
            adapter.addAll(activity.nextLabelFor(s?.toString().orEmpty()))
            adapter.notifyDataSetChanged()
        }
    }
}

/** A diameter typed by hand (kind 1 at 1.3 m, kind 2 at 0.1 m) drops the method of an earlier photo measurement. */
class TextChangeSource(private val activity: TreeFormActivity, private val kind: Int) : (Editable?) -> Unit {
    override fun invoke(text: Editable?) {
        if (activity.suppressSelect) return
        if (kind == 1) activity.diameter13MeasurementMethod = null else activity.diameter01MeasurementMethod = null
    }
}

/** Action 0 retakes the photo in row [index], action 1 removes it from the record. */
class PhotoRowClickListener(private val activity: TreeFormActivity, private val index: Int, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (action == 0) {
            activity.openCamera(index)
            return
        }
        val photos = activity.allPhotoPaths().toMutableList()
        if (index !in photos.indices) return
        photos.removeAt(index)
        activity.photoPath = photos.firstOrNull()
        activity.photoPaths.clear()
        activity.photoPaths.addAll(photos.drop(1))
        activity.photosLoaded = true
        activity.updatePhotoSection()
    }
}

/** OK on the large-range question saves the range. */
class RangeConfirmDialogListener(
    private val activity: TreeFormActivity,
    private val range: ParsedRange,
    private val primaryPhoto: String,
    private val continueAfterSave: Boolean,
    private val isNewRecord: Boolean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val projectId = activity.projectId ?: return
        activity.lifecycleScope.launch(block = SaveRangeTask(activity, projectId, range, isNewRecord, continueAfterSave, primaryPhoto))
    }
}
