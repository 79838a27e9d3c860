/*
 * Edits one tree record of a project: it builds the form from per-project field settings, keeps
 * option-chip choices for cadastral unit, life form, condition and notes, manages the record's
 * photos and saves a sequence-number range. onCreate reads the intent extras (project, record,
 * photo, number text, GPS), wires the views and listeners, then either loads an existing record or
 * works out the next free number in a coroutine. Selections live in mutable fields (speciesName,
 * cadastralUnit, conditionCustom, noteSelected, photoPath, photoPaths), and the refresh and update
 * methods redraw the views from them. After changing one of these fields, call refreshAll or the
 * matching update method. Saving checks required fields, the photo rule and the parsed number
 * before handing the range to a confirmation or a save task.
 */
package com.zalvorio.cam

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.core.ActivityCallback
import app.core.Category
import app.core.CategoryPresets
import app.TreeNumberInputFilter
import app.core.ChipGroupKind
import app.ChipPresets
import app.core.ChipSelectionMode
import app.CustomOptionCallback
import app.CustomValueCallbacks
import app.core.DropDownAdapter
import app.core.DropdownItemClickListener
import app.ExistingTreeNumberTask
import app.FormUtils
import app.core.ReportHelpers
import app.core.InvalidTreeNumber
import app.core.LicenseManager
import app.MultiOptionCallback
import app.OptionCallbacks
import app.OptionChips
import app.core.ParseSuccess
import app.PhotoFiles
import app.core.FloraHelper
import app.core.PageRanges
import app.core.ParsedRange
import app.core.PhotoPathCollector
import app.core.PhotoRowClickListener
import app.PresetChipLongClickListener
import app.core.ProjectFormPrefs
import app.core.RangeConfirmDialogListener
import app.SaveConfirmCallback
import app.SaveRangeTask
import app.core.SimpleTextWatcher
import app.SingleOptionCallback
import app.SpeciesPresets
import app.core.TextChangeSource
import app.core.TreeFormClickListener
import app.core.TreeFormInsetsListener
import app.TreeFormResultCallback
import app.TreeSaveChecks
import shared.AppHelpers
import app.ValueCallbacks
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.data.TreeRecordEntity
import com.zalvorio.cam.databinding.ActivityTreeFormBinding
import com.zalvorio.cam.databinding.ItemTreeFormPhotoBinding
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch

class TreeFormActivity : AppCompatActivity() {

    /**
     * Species suggestion adapter. onCreate creates it and onResume refills it for the current
     * query.
     */
    var adapter: DropDownAdapter? = null
    /**
     * Assigned in onCreate; onResume checks isInitialized before touching views.
     */
    lateinit var binding: ActivityTreeFormBinding
    var projectId: String? = null
    var recordId: String? = null
    var photoPath: String? = null
    /**
     * Raised only around the programmatic setText in setTreeNumberText.
     */
    var suppressTextChange = false
    /**
     * Selected life-form value. loadRecord fills it from entity.lifeForm, and a new record may
     * take it from the form_session cache.
     */
    var speciesName: String? = null
    /**
     * Selected cadastral unit, or null when none is chosen; loadRecord reads it from the
     * "cadastral_unit" key of the record's custom values.
     */
    var cadastralUnit: String? = null
    // custom condition text is stored in binding.customConditionInput
    var conditionCustom: String? = null
    /**
     * When true, currentCondition reads the free-text input and ignores conditionCustom; when
     * false, the preset held in conditionCustom is the value.
     */
    var customCondition = false
    // custom note text is stored in binding.customNoteInput
    var customNote = false
    var capturedLatitude: Double? = null
    var capturedLongitude: Double? = null
    /**
     * Null unless a positive, non-NaN accuracy was supplied; updateAccuracyLabel hides the label
     * while it is null.
     */
    var capturedAccuracyMeters: Float? = null
    var isSaving = false
    var measureTargetInput: EditText? = null
    var measureTargetKey: String? = null
    /**
     * Measurement method stored per diameter; loadRecord restores both from the record.
     */
    var diameter13MeasurementMethod: String? = null
    var diameter01MeasurementMethod: String? = null
    /**
     * Raised while loadRecord writes the diameter inputs.
     */
    var suppressSelect = false
    /**
     * Set once photos come from a save or a record; after that, loadRecord leaves photoPath and
     * photoPaths alone.
     */
    var photosLoaded = false
    /**
     * Photo slot being replaced, or null when adding; openCamera sets it before launching the
     * camera.
     */
    var editingPhotoIndex: Int? = null
    /**
     * Start of the current number range, used as the fallback label when the sequence input is
     * blank or unparsable.
     */
    var treeNumber = 1
    /**
     * Extra photos only; the primary photo is kept separately in photoPath.
     */
    val photoPaths = ArrayList<String>()
    /**
     * Insertion order decides the order currentNote joins values in, and the set drops duplicate
     * selections.
     */
    val noteSelected = LinkedHashSet<String>()
    /**
     * Custom field key to its input, rebuilt by refreshFieldVisibility in the project's field
     * order.
     */
    val fieldInputs = LinkedHashMap<String, EditText>()

    // custom field values of a loaded record, applied when the custom fields are rebuilt
    var cadastralFields: Map<String, String> = emptyMap()

    /**
     * Launchers are property initializers because the Activity Result API needs registration
     * before the activity starts. Each one passes its own selector value to
     * TreeFormResultCallback.
     */
    val pickSpecies = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), TreeFormResultCallback(this, 4))

    /**
     * openCamera launches CameraActivity through this launcher.
     */
    val pickPhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TreeFormResultCallback(this, 0))

    val replacePhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TreeFormResultCallback(this, 1))

    val deletePhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TreeFormResultCallback(this, 2))

    val addAdditionalPhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TreeFormResultCallback(this, 3))

    /**
     * Builds species suggestions: presets rendered as "category label" (or just the label) that
     * contain the query case-insensitively, followed by species names. With a blank query, every
     * preset and the first 20 species names are used. Otherwise only species names containing the
     * query are used. For example, with the query " Oak ", 25 matching presets and 10 matching
     * species give all 25 presets plus the first 5 species.
     */
    fun nextLabelFor(query: String): List<String> {
        val q = query.trim().lowercase(Locale.ROOT)
        val presets = SpeciesPresets.load(this)
            .map { docPath -> if (docPath.category.isNotEmpty()) "${docPath.category} ${docPath.label}" else docPath.label }
            .filter { q.isEmpty() || it.lowercase(Locale.ROOT).contains(q) }
        val trimmed = query.trim()
        val speciesSource = if (trimmed.isEmpty()) {
            PhotoPathCollector.getSpeciesList(this)
                .map { it.combinedName }
                .take(20)
        } else {
            val needle = trimmed.lowercase(Locale.ROOT)
            PhotoPathCollector.getSpeciesList(this)
                .asSequence()
                .filter { it.combinedName.lowercase(Locale.ROOT).contains(needle) }
                .map { it.combinedName }
                .toList()
        }
        // Presets come first, so they win when duplicates are removed and when the 30-item cap
        // cuts the list.
        return (presets + speciesSource).distinct().take(30)
    }

    /**
     * Moves a newly captured file into the project's photo naming. A valid index replaces that
     * slot in place; a null or out-of-range index appends. The method returns silently when there
     * is no project id, no project entity or no file at newPath. Slots are 1-based in file names,
     * so index 0 maps to photo 1.
     */
    suspend fun saveSelectedPhoto(newPath: String, index: Int?) {
        val projectId = projectId ?: return
        val entity = (application as ZalvorioApp).database.projectDao().getById(projectId) ?: return
        val newPhotoFile = File(newPath)
        if (!newPhotoFile.exists()) return

        // The index refers to this combined list, the same order updatePhotoSection shows.
        val currentPhotos = allPhotoPaths().toMutableList()
        val number = photoNumberText()
        // The project's address is the base for the photo folder.
        val folderBase = entity.address

        // Replace existing photo in-place instead of adding a new one.
        if (index != null && index in currentPhotos.indices) {
            val targetFile = PhotoFiles.buildPhotoFile(folderBase, projectId, number, index + 1)
            targetFile.parentFile?.mkdirs()

            val oldPath = currentPhotos[index]
            // Copy-then-delete is skipped when the file already sits at the target path; otherwise
            // the delete would remove the only copy.
            if (newPhotoFile.absolutePath != targetFile.absolutePath) {
                newPhotoFile.copyTo(targetFile, overwrite = true)
                runCatching { newPhotoFile.delete() }
            }
            // delete old file if different
            if (oldPath != targetFile.absolutePath) {
                runCatching { File(oldPath).takeIf { it.exists() }?.delete() }
            }
            // The slot keeps its position, so a replaced primary photo stays primary.
            currentPhotos[index] = targetFile.absolutePath
            updatePhotoList(entity, number, currentPhotos)
            return
        }

        // Appending uses the next 1-based slot: with two photos, the new file becomes photo 3.
        val targetFile = PhotoFiles.buildPhotoFile(folderBase, projectId, number, currentPhotos.size + 1)
        targetFile.parentFile?.mkdirs()

        if (newPhotoFile.absolutePath != targetFile.absolutePath) {
            newPhotoFile.copyTo(targetFile, overwrite = true)
            runCatching { newPhotoFile.delete() }
        }
        currentPhotos.add(targetFile.absolutePath)
        // updatePhotoList then renames the files and rebuilds photoPath and photoPaths from the
        // list.
        updatePhotoList(entity, number, currentPhotos)
    }

    /**
     * Renames the existing photos for the given tree number and keeps the primary photo
     * and the additional photos that still exist.
     */
    fun updatePhotoList(entity: ProjectEntity, numberLabel: String, photos: List<String>) {
        // Blank and missing paths are dropped before renaming, so the first file that still exists
        // becomes the primary photo. When none remains, an empty primary is passed on.
        val existing = photos.filter { !it.isBlank() && File(it).exists() }
        val primary = existing.firstOrNull() ?: ""
        val extras = existing.drop(1)
        val (renamedPrimary, renamedExtras) =
            FormUtils.renameTreePhotos(entity.address, entity.id, numberLabel, primary, extras)
        // If the renamed primary is blank or absent on disk, photoPath becomes null; extras are
        // filtered the same way.
        photoPath = if (renamedPrimary.isBlank() || !File(renamedPrimary).exists()) null else renamedPrimary
        photoPaths.clear()
        photoPaths.addAll(renamedExtras.filter { !it.isBlank() && File(it).exists() })
        photosLoaded = true
    }

    /**
     * Takes the record's stored paths as they are, without checking the disk. Extras are split on
     * "|" and blank entries are skipped.
     */
    fun applyRecordPhotos(entity: TreeRecordEntity) {
        val storedPath = entity.photoPath
        photoPath = if (storedPath.isBlank()) null else storedPath
        photoPaths.clear()
        photoPaths.addAll(entity.extraPhotoPaths.split("|").filter { !it.isBlank() })
        photosLoaded = true
    }

    /**
     * FloraHelper.collectPhotos builds this from the primary path (empty when null) and the
     * pipe-joined extras. Photo indices elsewhere in this class refer to this list.
     */
    fun allPhotoPaths(): List<String> {
        return FloraHelper.collectPhotos(photoPath ?: "", photoPaths.joinToString("|"))
    }

    /**
     * Label used in photo names: the trimmed sequence text, or treeNumber when that is blank. For
     * example, blank input with treeNumber 7 gives "7".
     */
    fun photoNumberText(): String {
        val text = binding.sequenceNumberInput.text?.toString()?.trim() ?: ""
        return if (text.isBlank()) treeNumber.toString() else text
    }

    /**
     * Remembers which slot is being replaced and launches CameraActivity through pickPhoto.
     * Primary capture is flagged only when adding with no photos yet, for example on the first
     * photo of a new record.
     */
    fun openCamera(photoIndex: Int?) {
        val projectId = projectId ?: return
        editingPhotoIndex = photoIndex
        val photos = allPhotoPaths()
        val primaryCapture = photoIndex == null && photos.isEmpty()
        val cameraIntent = Intent(this, CameraActivity::class.java)
        cameraIntent.putExtra("project_id", projectId)
        cameraIntent.putExtra("additional_photo", true)
        cameraIntent.putExtra("primary_photo_capture", primaryCapture)
        cameraIntent.putExtra("photo_number", treeNumber)
        cameraIntent.putExtra("tree_number_text", photoNumberText())
        pickPhoto.launch(cameraIntent)
    }

    /**
     * Copies GPS from a camera result. Coordinates change only when both are real numbers, because
     * NaN is the default for an absent extra. An accuracy that is NaN, zero or negative becomes
     * null. Nothing happens without a captured_latitude extra.
     */
    fun applyCapturedLocation(data: Intent?) {
        if (data != null && data.hasExtra("captured_latitude")) {
            val latitude = data.getDoubleExtra("captured_latitude", Double.NaN)
            val longitude = data.getDoubleExtra("captured_longitude", Double.NaN)
            if (!latitude.isNaN() && !longitude.isNaN()) {
                capturedLatitude = latitude
                capturedLongitude = longitude
            }
            if (data.hasExtra("captured_accuracy_meters")) {
                val accuracy = data.getFloatExtra("captured_accuracy_meters", Float.NaN)
                capturedAccuracyMeters = if (accuracy.isNaN() || !(accuracy > 0f)) null else accuracy
            }
            updateAccuracyLabel()
        }
    }

    /**
     * For a new record without a photo or a passed number text, the number becomes one past the
     * last page PageRanges.collectPages lists for the project's records, or 1 when it lists none.
     * In the other case, ExistingTreeNumberTask is launched on the lifecycle scope.
     */
    suspend fun loadNextTreeNumber(projectId: String) {
        val recordDao = (application as ZalvorioApp).database.treeRecordDao()
        val isEditingExistingPhoto = !(photoPath.isNullOrBlank()) || intent.hasExtra("tree_number_text")
        if (!isEditingExistingPhoto) {
            treeNumber = (PageRanges.collectPages(recordDao.getByProject(projectId), null).lastOrNull() ?: 0) + 1
            setTreeNumberText(treeNumber.toString())
            hideErrorMessage()
        } else {
            val currentProjectId = this.projectId
            if (currentProjectId != null) {
                lifecycleScope.launch(block = ExistingTreeNumberTask(this, currentProjectId))
            }
        }
    }

    /**
     * Fills the form from a stored record, or returns when the id is unknown. Photos are taken
     * only when none are loaded yet, so a photo just saved is not overwritten. Diameters are
     * written under suppressSelect. Condition and notes are sorted into presets and custom text.
     * Custom values are held in cadastralFields until refreshFieldVisibility at the end rebuilds
     * the inputs with them.
     */
    suspend fun loadRecord(recordId: String) {
        val entity = (application as ZalvorioApp).database.treeRecordDao().getById(recordId) ?: return
        treeNumber = PageRanges.getStartPage(entity)
        if (!photosLoaded) {
            photoPath = entity.photoPath
            photoPaths.clear()
            photoPaths.addAll(
                entity.extraPhotoPaths
                    .split("|")
                    .filter { !it.isBlank() }
            )
            updatePhotoSection()
            updatePhotoNumberBadge()
        }
        // The input shows the record's full label, while treeNumber keeps the range start from
        // getStartPage.
        setTreeNumberText(PageRanges.recordLabel(entity))
        hideErrorMessage()
        binding.speciesInput.setText(entity.species)
        // The stored life form is used as the life form field value
        speciesName = entity.lifeForm.trim().ifEmpty { null }
        refreshAll()
        suppressSelect = true
        binding.diameter13Input.setText(entity.diameter13)
        binding.diameter01Input.setText(entity.diameter01)
        suppressSelect = false
        diameter13MeasurementMethod = entity.diameter13MeasurementMethod
        diameter01MeasurementMethod = entity.diameter01MeasurementMethod
        binding.ageInput.setText(entity.age)
        // A stored condition that is an enabled preset selects that chip. Any other text switches
        // to custom mode, with the text placed in the input and its suggestion chips shown.
        val existingCondition = entity.condition.trim()
        if (existingCondition.isNotEmpty()) {
            this.projectId?.let { pid ->
                val enabled = CategoryPresets.enabledLabels(this, pid, Category.CONDITION)
                if (existingCondition in enabled) {
                    customCondition = false
                    conditionCustom = existingCondition
                    binding.customConditionInput.visibility = View.GONE
                    hideChips(false, binding.customConditionHint, binding.customConditionSuggestions, null, null)
                } else {
                    customCondition = true
                    conditionCustom = null
                    binding.customConditionInput.visibility = View.VISIBLE
                    binding.customConditionInput.setText(existingCondition)
                    showChips(binding.customConditionSuggestions, ChipGroupKind.CONDITION, binding.customConditionInput, binding.customConditionHint)
                }
                refreshAll()
            }
        }
        // Note state is reset first so selections from an earlier state do not carry over. Each
        // stored value goes to noteSelected if it is an enabled preset, otherwise into the custom
        // text. For example, values "Dry" and "leaning" with only "Dry" enabled give noteSelected
        // {Dry} and custom text "leaning".
        noteSelected.clear()
        customNote = false
        binding.customNoteInput.visibility = View.GONE
        hideChips(false, binding.customNoteHint, binding.customNoteSuggestions, null, null)
        this.projectId?.let { pid ->
            val enabledNotes = CategoryPresets.enabledLabels(this, pid, Category.NOTE)
            val customParts = mutableListOf<String>()
            CategoryPresets.splitValues(entity.note).forEach { value ->
                if (value in enabledNotes) noteSelected.add(value) else customParts.add(value)
            }
            if (customParts.isNotEmpty()) {
                customNote = true
                binding.customNoteInput.visibility = View.VISIBLE
                binding.customNoteInput.setText(customParts.joinToString("; "))
                showChips(binding.customNoteSuggestions, ChipGroupKind.NOTE, binding.customNoteInput, binding.customNoteHint)
            }
            refreshAll()
        }
        // Custom field values wait here until refreshFieldVisibility below applies them to the
        // rebuilt inputs.
        cadastralFields = ProjectFormPrefs.parseCustomValues(entity.extraFieldsJson)
        cadastralUnit = (cadastralFields["cadastral_unit"] ?: "").trim().ifEmpty { null }
        refreshAll()
        capturedLatitude = entity.latitude
        capturedLongitude = entity.longitude
        capturedAccuracyMeters = entity.locationAccuracyMeters
        updateAccuracyLabel()
        refreshFieldVisibility()
    }

    /**
     * Applies per-project visibility and labels to the built-in fields, then rebuilds one labeled
     * input per enabled custom field. It does nothing without a project id.
     */
    fun refreshFieldVisibility() {
        val projectId = projectId ?: return
        ProjectFormPrefs.ensureLoaded(this, projectId)
        fun bind(field: String, container: View, label: TextView) {
            container.visibility = if (ProjectFormPrefs.isVisible(this, projectId, field)) View.VISIBLE else View.GONE
            label.text = ProjectFormPrefs.getValue(this, projectId, field)
        }
        // The diameter groups must be bound before anyDiameterVisible reads their visibility.
        bind("species", binding.speciesGroup, binding.speciesLabel)
        bind("cadastral_unit", binding.cadastralUnitGroup, binding.cadastralUnitLabel)
        bind("life_form", binding.lifeFormGroup, binding.lifeFormLabel)
        bind("diameter_13", binding.diameter13Group, binding.diameter13Label)
        bind("diameter_01", binding.diameter01Group, binding.diameter01Label)
        ProjectFormPrefs.ensureLoaded(this, projectId)
        val settings = ProjectFormPrefs.settings(this, projectId)
        // Measure buttons show by default and appear only when their diameter field is visible.
        val measureEnabled = settings.optBoolean("diameter_measure_button_enabled", true)
        binding.diameter13MeasureButton.visibility = if (ProjectFormPrefs.isVisible(this, projectId, "diameter_13") && measureEnabled) View.VISIBLE else View.GONE
        binding.diameter01MeasureButton.visibility = if (ProjectFormPrefs.isVisible(this, projectId, "diameter_01") && measureEnabled) View.VISIBLE else View.GONE
        // helper row should show whenever either diameter field is visible
        val anyDiameterVisible = (binding.diameter13Group.visibility == View.VISIBLE) || (binding.diameter01Group.visibility == View.VISIBLE)
        binding.circumferenceHelperGroup.visibility = if (anyDiameterVisible) View.VISIBLE else View.GONE
        bind("age", binding.ageGroup, binding.ageLabel)
        bind("condition", binding.conditionGroup, binding.conditionLabel)
        bind("note", binding.noteGroup, binding.noteLabel)
        // Typed values are captured before the inputs are removed, and values from a loaded record
        // override them. cadastralFields is then emptied, so later rebuilds (for example in
        // onResume) keep what the user typed.
        val currentValues = collectFieldValues()
        currentValues.putAll(cadastralFields)
        cadastralFields = emptyMap()
        binding.customFieldsContainer.removeAllViews()
        fieldInputs.clear()
        val customFields = ProjectFormPrefs.getFields(this, projectId)
            .filter { it.enabled }
        val spacing = resources.getDimensionPixelSize(R.dimen.padding_compact)
        customFields.forEach { field ->
            val wrapper = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = spacing }
            }
            wrapper.addView(TextView(this).apply {
                text = field.label
                setTextColor(getColor(R.color.text_on_dark))
                // The dimension is in pixels; dividing by scaledDensity gives sp, the unit the
                // textSize setter takes.
                textSize = resources.getDimension(R.dimen.text_label) / resources.displayMetrics.scaledDensity
                setTypeface(typeface, Typeface.BOLD)
            })
            wrapper.addView(EditText(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = resources.getDimensionPixelSize(R.dimen.padding_compact) / 2
                }
                background = getDrawable(R.drawable.bg_edittext_on_dark)
                inputType = InputType.TYPE_CLASS_TEXT
                // Padding is given in raw pixels, not dp.
                setPadding(36, 36, 36, 36)
                setTextColor(getColor(R.color.white))
                textSize = resources.getDimension(R.dimen.text_body) / resources.displayMetrics.scaledDensity
                setText(currentValues[field.key].orEmpty())
            })
            binding.customFieldsContainer.addView(wrapper)
            // The input is the wrapper's second child, after the label.
            fieldInputs[field.key] = wrapper.getChildAt(1) as EditText
        }
    }

    /**
     * Current text of every custom input, keyed by field key in field order; empty when no custom
     * fields exist.
     */
    fun collectFieldValues(): LinkedHashMap<String, String> {
        val values = linkedMapOf<String, String>()
        fieldInputs.forEach { (key, input) ->
            values[key] = input.text?.toString().orEmpty()
        }
        return values
    }

    /**
     * Rebuilds one row per photo. Each row's index matches allPhotoPaths, which is the index
     * saveSelectedPhoto uses when replacing. The add button text switches once any photo exists.
     */
    fun updatePhotoSection() {
        binding.photosListContainer.removeAllViews()
        val photos = allPhotoPaths()
        binding.photosEmptyLabel.visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
        binding.addPhotoButton.text =
            if (photos.isEmpty()) getString(R.string.add_photo) else getString(R.string.add_extra_photo)
        photos.forEachIndexed { index, path ->
            val row = ItemTreeFormPhotoBinding.inflate(layoutInflater, binding.photosListContainer, false)
            row.thumb.setImageURI(Uri.fromFile(File(path)))
            row.fileName.text = File(path).nameWithoutExtension
            row.replaceButton.setOnClickListener(PhotoRowClickListener(this, index, 0))
            row.deleteButton.setOnClickListener(PhotoRowClickListener(this, index, 1))
            binding.photosListContainer.addView(row.root)
        }
    }

    /**
     * Shows the parsed range label, or treeNumber when the input does not parse.
     */
    fun updatePhotoNumberBadge() {
        val raw = binding.sequenceNumberInput.text?.toString()?.trim() ?: ""
        val parseResult = PageRanges.parsePageRange(raw)
        binding.photoNumberBadge.text =
            if (parseResult is ParseSuccess) parseResult.range.label else treeNumber.toString()
    }

    /**
     * The label appears only when the accuracy is positive and finite and at least one coordinate
     * is known.
     */
    fun updateAccuracyLabel() {
        val latitude = capturedLatitude
        val longitude = capturedLongitude
        val accuracyMeters = capturedAccuracyMeters
        val accuracyText = accuracyMeters
            ?.takeIf { it.isFinite() && !it.isNaN() && it > 0f }
            ?.let { "±${FormUtils.formatMeters(it)} \u10db" }
        if (accuracyText == null || (latitude == null && longitude == null)) {
            binding.photoLocationAccuracyLabel.visibility = View.GONE
        } else {
            binding.photoLocationAccuracyLabel.visibility = View.VISIBLE
            binding.photoLocationAccuracyLabel.text =
                getString(R.string.tree_form_photo_location_accuracy, accuracyText)
        }
    }

    /** Sets the sequence number input programmatically without echoing watcher callbacks. */
    fun setTreeNumberText(value: String) {
        // The cursor moves to the end after setText so further typing appends.
        suppressTextChange = true
        binding.sequenceNumberInput.setText(value)
        binding.sequenceNumberInput.setSelection(binding.sequenceNumberInput.text?.length ?: 0)
        suppressTextChange = false
        val parseResult = PageRanges.parsePageRange(value)
        if (parseResult is ParseSuccess) {
            // treeNumber changes only when the value parses; otherwise it keeps its old value.
            treeNumber = parseResult.range.start
        }
        // The direct text is overwritten at once by updatePhotoNumberBadge, which parses the input
        // again.
        binding.photoNumberBadge.text = value
        updatePhotoNumberBadge()
    }

    fun hideErrorMessage() {
        binding.sequenceValidationText.visibility = View.GONE
        binding.sequenceValidationText.text = ""
    }

    /**
     * A trailing newline is appended to the message.
     */
    fun showRecordLabel(message: String) {
        binding.sequenceValidationText.text = "$message\n"
        binding.sequenceValidationText.visibility = View.VISIBLE
    }

    /**
     * Ranges of 10 or more numbers need a confirmation dialog, and OK hands over to
     * RangeConfirmDialogListener. For example, start 1 and end 10 gives 10 and asks for
     * confirmation, while 1 to 9 launches SaveRangeTask at once. Cancel does nothing. With no
     * project id, nothing is saved.
     */
    fun saveRange(range: ParsedRange, primaryPhoto: String, continueAfterSave: Boolean, isNewRecord: Boolean) {
        // large ranges need an explicit confirmation
        if (range.end - range.start + 1 >= 10) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.range_confirm_message, range.label))
                .setPositiveButton(android.R.string.ok, RangeConfirmDialogListener(this, range, primaryPhoto, continueAfterSave, isNewRecord))
                .setNegativeButton(R.string.cancel, null)
                .show()
        } else {
            val projectId = projectId
            if (projectId != null) {
                lifecycleScope.launch(block = SaveRangeTask(this, projectId, range, isNewRecord, continueAfterSave, primaryPhoto))
            }
        }
    }

    /**
     * Custom mode returns the trimmed input; otherwise the trimmed preset, or empty when none is
     * set.
     */
    fun currentCondition(): String {
        if (customCondition) {
            return binding.customConditionInput.text.toString().trim()
        }
        return conditionCustom?.trim() ?: ""
    }

    /**
     * Joins the selected presets, then the custom parts split on ";", trimming each and dropping
     * blanks. For example, {"Dry"} with custom text " a; ;b " gives "Dry; a; b".
     */
    fun currentNote(): String {
        val values = noteSelected
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toMutableList()
        if (customNote) {
            val custom = binding.customNoteInput.text.toString().trim()
            if (custom.isNotEmpty()) {
                custom.split(";")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .forEach { values.add(it) }
            }
        }
        return values
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("; ")
    }

    /**
     * Validates and then starts the save. Any built-in field that is hidden or optional has its
     * error cleared and is skipped. A required one that is empty gets an inline error. The
     * chip-based fields (life form, cadastral unit, condition, note) only fail the check, with no
     * inline error. Every failure leads to one shared toast. Then come the project's
     * photo_required setting, number parsing and the range check.
     */
    fun saveForm(continueAfterSave: Boolean) {
        val projectId = projectId ?: return
        var valid = true
        fun checkRequired(input: EditText, field: String) {
            if (!ProjectFormPrefs.isVisible(this, projectId, field)) {
                input.error = null
                return
            }
            if (!ProjectFormPrefs.isRequired(this, projectId, field)) {
                input.error = null
                return
            }
            if (input.text.toString().trim().isEmpty()) {
                input.error = getString(R.string.field_required)
                valid = false
            } else {
                input.error = null
            }
        }
        checkRequired(binding.speciesInput, "species")
        checkRequired(binding.diameter13Input, "diameter_13")
        checkRequired(binding.diameter01Input, "diameter_01")
        checkRequired(binding.ageInput, "age")
        if (ProjectFormPrefs.isVisible(this, projectId, "life_form") && ProjectFormPrefs.isRequired(this, projectId, "life_form")) {
            if ((speciesName?.trim() ?: "").isEmpty()) {
                valid = false
            }
        }
        if (ProjectFormPrefs.isVisible(this, projectId, "cadastral_unit") && ProjectFormPrefs.isRequired(this, projectId, "cadastral_unit")) {
            if (cadastralUnit.isNullOrBlank()) {
                valid = false
            }
        }
        if (ProjectFormPrefs.isVisible(this, projectId, "condition") && ProjectFormPrefs.isRequired(this, projectId, "condition") && currentCondition().isEmpty()) {
            valid = false
        }
        if (ProjectFormPrefs.isVisible(this, projectId, "note") && ProjectFormPrefs.isRequired(this, projectId, "note")) {
            if (CategoryPresets.splitValues(currentNote()).isEmpty()) {
                valid = false
            }
        }
        // Only enabled, required custom fields that have a built input are checked.
        ProjectFormPrefs.getFields(this, projectId)
            .filter { it.enabled && it.required }
            .forEach { field ->
                val input = fieldInputs[field.key] ?: return@forEach
                if (input.text.toString().trim().isEmpty()) {
                    input.error = getString(R.string.field_required)
                    valid = false
                } else {
                    input.error = null
                }
            }
        if (!valid) {
            Toast.makeText(this, getString(R.string.required_fields_empty), Toast.LENGTH_SHORT).show()
        }
        if (!valid) return

        val currentProjectId = this.projectId ?: return
        ProjectFormPrefs.ensureLoaded(this, currentProjectId)
        // photo_required defaults to false; any photo, primary or extra, satisfies it.
        if (ProjectFormPrefs.settings(this, currentProjectId).optBoolean("photo_required", false) && allPhotoPaths().isEmpty()) {
            Toast.makeText(this, getString(R.string.photo_required_for_save), Toast.LENGTH_SHORT).show()
            return
        }
        val primaryPhoto = photoPath ?: ""
        // A record counts as new when the activity was opened without a record id.
        val isNewRecord = recordId == null
        when (val parseResult = PageRanges.parsePageRange(binding.sequenceNumberInput.text?.toString())) {
            is InvalidTreeNumber -> {
                Toast.makeText(this, getString(R.string.invalid_tree_number), Toast.LENGTH_SHORT).show()
                return
            }
            is ParseSuccess -> {
                val range = parseResult.range
                // When isRangeAllowed refuses, the method returns with no toast of its own here.
                if (!TreeSaveChecks.isRangeAllowed(this, range.start, range.end)) {
                    return
                }
                // new records go through an extra confirmation step before saving
                if (isNewRecord) {
                    // New records pass through TreeSaveChecks.confirmNewRecord, and
                    // SaveConfirmCallback continues from there. Existing records go straight to
                    // saveRange, which may still ask about large ranges.
                    TreeSaveChecks.confirmNewRecord(this, SaveConfirmCallback(this, range, primaryPhoto, continueAfterSave))
                } else {
                    saveRange(range, primaryPhoto, continueAfterSave, false)
                }
            }
        }
    }

    /**
     * Redraws all four chip groups from the current fields; does nothing without a project id.
     */
    fun refreshAll() {
        val projectId = projectId ?: return
        refreshCadastralUnit(projectId)
        refreshLifeForm(projectId)
        refreshConditions(projectId)
        refreshNotes(projectId)
    }

    /**
     * Rebuilds preset suggestion chips for a free-text input. A tap copies the preset into the
     * input. A long press goes to PresetChipLongClickListener. The hint and group are hidden when
     * no presets load.
     */
    fun showChips(group: ChipGroup, kind: ChipGroupKind, input: EditText, hint: View) {
        val projectId = projectId ?: return
        group.removeAllViews()
        ChipPresets.load(this, projectId, kind).forEach { preset ->
            val chip = Chip(this).apply {
                text = preset
                isCheckable = false
                isClickable = true
                setChipBackgroundColorResource(R.color.surface_dark)
                setTextColor(getColor(R.color.text_on_dark))
                setOnClickListener { input.setText(preset) }
                setOnLongClickListener(PresetChipLongClickListener(this@TreeFormActivity, projectId, kind, preset, group, input, hint))
            }
            group.addView(chip)
        }
        val hasChips = group.childCount > 0
        hint.visibility = if (hasChips) View.VISIBLE else View.GONE
        group.visibility = if (hasChips) View.VISIBLE else View.GONE
    }

    /**
     * With show true and both kind and input given, this delegates to showChips. Otherwise it
     * hides the hint and group and removes their chips.
     */
    fun hideChips(show: Boolean, hint: View, group: ChipGroup, kind: ChipGroupKind?, input: EditText?) {
        if (show && kind != null && input != null) {
            showChips(group, kind, input, hint)
            return
        }
        hint.visibility = View.GONE
        group.visibility = View.GONE
        group.removeAllViews()
    }

    /**
     * Single-choice chips. The current value, or an empty list when none is set, is passed to
     * mergeActiveValues and preselected.
     */
    fun refreshCadastralUnit(projectId: String) {
        val selected = cadastralUnit?.let { listOf(it) } ?: emptyList()
        val options = CategoryPresets.mergeActiveValues(this, projectId, Category.CADASTRAL_UNIT, selected)
        val colors = CategoryPresets.enabledColors(this, projectId, Category.CADASTRAL_UNIT)
        OptionChips.populateOptions(
            this, binding.cadastralUnitButtons, options, ChipSelectionMode.SINGLE, cadastralUnit, emptySet(),
            false, false, SingleOptionCallback(this, projectId, 0), OptionCallbacks(7), CustomValueCallbacks(1), colors
        )
    }

    /**
     * In custom mode no preset is preselected, and the custom flag is passed so the custom option
     * shows as active.
     */
    fun refreshConditions(projectId: String) {
        val selected = if (!customCondition) conditionCustom?.let { listOf(it) } ?: emptyList() else emptyList()
        val options = CategoryPresets.mergeActiveValues(this, projectId, Category.CONDITION, selected)
        val colors = CategoryPresets.enabledColors(this, projectId, Category.CONDITION)
        OptionChips.populateOptions(
            this, binding.conditionButtons, options, ChipSelectionMode.SINGLE,
            if (customCondition) null else conditionCustom, emptySet(), true, customCondition,
            SingleOptionCallback(this, projectId, 1), OptionCallbacks(8), CustomOptionCallback(this, projectId, 2), colors
        )
    }

    /**
     * Multi-choice chips. noteSelected is passed both as the values to merge and as the selected
     * set.
     */
    fun refreshNotes(projectId: String) {
        val options = CategoryPresets.mergeActiveValues(this, projectId, Category.NOTE, noteSelected)
        val colors = CategoryPresets.enabledColors(this, projectId, Category.NOTE)
        OptionChips.populateOptions(
            this, binding.noteButtons, options, ChipSelectionMode.MULTI, null, noteSelected, true, customNote,
            ValueCallbacks(8), MultiOptionCallback(this, projectId, 1), CustomOptionCallback(this, projectId, 1), colors
        )
    }

    /**
     * Same single-choice pattern as the cadastral unit, driven by speciesName.
     */
    fun refreshLifeForm(projectId: String) {
        val selected = speciesName?.let { listOf(it) } ?: emptyList()
        val options = CategoryPresets.mergeActiveValues(this, projectId, Category.LIFE_FORM, selected)
        val colors = CategoryPresets.enabledColors(this, projectId, Category.LIFE_FORM)
        OptionChips.populateOptions(
            this, binding.lifeFormButtons, options, ChipSelectionMode.SINGLE, speciesName, emptySet(),
            false, false, SingleOptionCallback(this, projectId, 2), OptionCallbacks(9), CustomValueCallbacks(1), colors
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTreeFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelpers.applyEdgeToEdge(this)
        AppHelpers.applyInsetsPadding(binding.treeFormBottomBar, true, true, 0, 0, 4)
        // Once laid out, the scroll view's bottom padding is set to the bottom bar's height.
        binding.treeFormBottomBar.post {
            binding.treeFormScroll.setPadding(binding.treeFormScroll.paddingLeft, binding.treeFormScroll.paddingTop,
                binding.treeFormScroll.paddingRight, binding.treeFormBottomBar.height)
        }

        // All of these come from the caller's intent; projectId may be null, and most methods then
        // return early.
        projectId = intent.getStringExtra("project_id")
        recordId = intent.getStringExtra("record_id")
        photoPath = intent.getStringExtra("photo_path")
        treeNumber = intent.getIntExtra("photo_number", 1)
        // Prefer the explicit sequence-number text if provided.
        val providedTextForSeq = intent.getStringExtra("tree_number_text")
        val textToParse = providedTextForSeq ?: treeNumber.toString()
        val parsed = PageRanges.parsePageRange(textToParse)
        if (parsed is ParseSuccess) {
            treeNumber = parsed.range.start
        }

            // Load extra_photo_paths from intent (pipe-separated)
            intent.getStringExtra("extra_photo_paths")?.let { extras ->
                photoPaths.addAll(extras.split("|").filter { !it.isBlank() })
            }
        // Read captured GPS from intent if present
        if (intent.hasExtra("captured_latitude")) {
            // NaN is the default for an absent or wrong-typed extra and is stored as null.
            val lat = intent.getDoubleExtra("captured_latitude", Double.NaN)
            capturedLatitude = if (lat.isNaN()) null else lat
        }
        if (intent.hasExtra("captured_longitude")) {
            val lon = intent.getDoubleExtra("captured_longitude", Double.NaN)
            capturedLongitude = if (lon.isNaN()) null else lon
        }
        if (intent.hasExtra("captured_accuracy_meters")) {
            val acc = intent.getFloatExtra("captured_accuracy_meters", Float.NaN)
            // Uses the same accuracy rule as applyCapturedLocation: NaN, zero or negative becomes
            // null.
            capturedAccuracyMeters =
                if (acc.isNaN() || !(acc > 0f)) null else acc
        }

        // Presets are migrated and form settings loaded before any refresh below reads them.
        projectId?.let {
            CategoryPresets.migrate(this, it)
            ProjectFormPrefs.ensureLoaded(this, it)
        }
        // This is the scroll view's current bottom padding. The posted bar-height padding has not
        // run yet, because post runs after onCreate returns. Both insets listeners receive this
        // value.
        val saveBottomPadding = binding.treeFormScroll.paddingBottom
        ViewCompat.setWindowInsetsAnimationCallback(binding.root, TreeFormInsetsListener(this, saveBottomPadding))

        ViewCompat.setOnApplyWindowInsetsListener(binding.treeFormScroll, TreeFormInsetsListener(this, saveBottomPadding))

        // Asks for an insets dispatch so the listener runs once without waiting for a system
        // change.
        ViewCompat.requestApplyInsets(binding.treeFormScroll)

        // Text input with the visible-password variation, which keyboards commonly use to switch
        // off suggestions.
        binding.sequenceNumberInput.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        binding.sequenceNumberInput.filters = arrayOf(TreeNumberInputFilter())
        binding.sequenceNumberInput.addTextChangedListener(SimpleTextWatcher(this, 0))

        binding.circumferenceOkButton.setOnClickListener(TreeFormClickListener(this, 6))

        // Runs after the watcher is attached, so the suppress flag in setTreeNumberText is what
        // keeps this write from counting as typing.
        setTreeNumberText(textToParse)
        updatePhotoSection()
        updatePhotoNumberBadge()
        updateAccuracyLabel()

        val dropDownAdapter = DropDownAdapter(
            this,
            R.layout.item_dropdown_georgian,
            android.R.id.text1,
            ArrayList(nextLabelFor(""))
        )
        adapter = dropDownAdapter
        binding.speciesInput.apply {
            setAdapter(dropDownAdapter)
            // The dropdown opens after the first typed character.
            threshold = 1
            typeface = Typeface.SANS_SERIF
            setDropDownBackgroundResource(R.drawable.dropdown_list_background)
            dropDownVerticalOffset = 4
        }
        binding.speciesInput.addTextChangedListener(SimpleTextWatcher(this, 1))
        binding.speciesInput.setOnItemClickListener(DropdownItemClickListener(dropDownAdapter, this, 1))
        binding.diameter13Input.doAfterTextChanged(TextChangeSource(this, 1))
        binding.diameter01Input.doAfterTextChanged(TextChangeSource(this, 2))
        // style measure buttons
        listOf(binding.diameter13MeasureButton, binding.diameter01MeasureButton).forEach { btn ->
            btn.setIconResource(R.drawable.ruler)
            btn.iconTint = null
        }
        refreshFieldVisibility()
        refreshAll()

        // The integrity check is skipped for debuggable builds.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(this)
        }

        // An existing record loads asynchronously and can replace the number, photos and
        // selections set above.
        if (recordId != null) {
            lifecycleScope.launch { loadRecord(recordId!!) }
        } else {
            // A new record gets the next number asynchronously. The life form and cadastral unit
            // are prefilled from the form_session preferences, keyed by project id. Blank cached
            // values count as absent.
            projectId?.let { pid ->
                lifecycleScope.launch { loadNextTreeNumber(pid) }
                // Prefill life form and cadastral unit from the form session cache.
                getSharedPreferences("form_session", Context.MODE_PRIVATE)
                    .getString("plant_form_$pid", null)
                    ?.let { it.trim().ifEmpty { null } }
                    ?.let { cached ->
                        speciesName = cached.trim().ifEmpty { null }
                        refreshAll()
                    }
                getSharedPreferences("form_session", Context.MODE_PRIVATE)
                    .getString("cadastral_unit_$pid", null)
                    ?.let { it.trim().ifEmpty { null } }
                    ?.let { cached ->
                        cadastralUnit = cached.trim().ifEmpty { null }
                        refreshAll()
                    }
            }
        }

        // Each button passes its own selector value to TreeFormClickListener.
        binding.addPhotoButton.setOnClickListener(TreeFormClickListener(this, 0))
        binding.plantRecognitionButton.setOnClickListener(TreeFormClickListener(this, 1))
        binding.diameter13MeasureButton.setOnClickListener(TreeFormClickListener(this, 2))
        binding.diameter01MeasureButton.setOnClickListener(TreeFormClickListener(this, 3))
        binding.manageCategoriesButton.setOnClickListener(TreeFormClickListener(this, 4))
        binding.saveButton.setOnClickListener(TreeFormClickListener(this, 5))
        // Back presses go to ActivityCallback instead of the default finish.
        onBackPressedDispatcher.addCallback(this, ActivityCallback(this, 2))
    }

    /**
     * A touch that starts outside the focused text field hides the keyboard and clears focus. The
     * event is still dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val r = Rect()
                view.getGlobalVisibleRect(r)
                if (!r.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    getSystemService(InputMethodManager::class.java)
                        ?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                    currentFocus?.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Field settings, chips, the plant recognition button (shown only when the license enables it)
     * and species suggestions are re-read on each resume, so settings changed while the activity
     * was paused take effect.
     */
    override fun onResume() {
        super.onResume()
        if (::binding.isInitialized) {
            refreshFieldVisibility()
            refreshAll()
            binding.plantRecognitionButton.visibility =
                if (LicenseManager.from(this).status().plantRecognitionEnabled) View.VISIBLE else View.GONE
            // Refresh species dropdown suggestions based on current input
            val query = binding.speciesInput.text?.toString().orEmpty()
            adapter?.let { adapter ->
                val suggestions = nextLabelFor(query)
                adapter.clear()
                adapter.addAll(suggestions)
                adapter.notifyDataSetChanged()
            }
        }
    }

}
