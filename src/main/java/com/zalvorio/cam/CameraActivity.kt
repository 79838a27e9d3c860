/*
 * Runs the camera screen: intent extras choose a plain project mode or a calibration, recognition
 * or diameter mode, the license is checked only for new project photos not attached to a record,
 * and CameraX is bound once camera permission is granted. A capture goes from takePhoto to a
 * review state set up by showPhotoPreview, from which retake deletes it or returnToCamera restores
 * the live preview, while primaryPhoto and extraPhotoPaths are kept apart. Watermark settings are
 * read from preferences and applied to the overlay on create and on every resume. The camera is
 * released in onPause and rebound in onResume, and the companion picks free tree numbers from
 * stored records.
 */
package com.zalvorio.cam

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.CameraBackCallback
import app.core.CameraClickListener
import app.CameraProviderListener
import app.CameraResultCallback
import app.GuideGeometry
import app.GuideStateFactory
import app.core.LicenseManager
import app.LoadProjectTask
import app.PhotoSavedCallback
import app.PreviewTouchListener
import app.ProcessPhotoTask
import app.ProjectClickListener
import app.ReloadProjectTask
import app.SaveRecordTask
import app.TreeNumberInputFilter
import app.TreeNumberWatcher
import app.core.PageRanges
import app.core.ParseSuccess
import app.core.ParsedRange
import app.core.BackgroundStyle
import app.core.WatermarkColor
import app.core.WatermarkPosition
import app.core.WatermarkOptions
import app.core.WatermarkSize
import app.applyReleaseProtection
import app.applySystemBarPadding
import app.isDemoMode
import com.zalvorio.cam.data.ProjectEntity
import com.zalvorio.cam.databinding.ActivityCameraBinding
import java.io.File
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * Camera activity: CameraX preview with watermark and guide overlays,
 * photo review and tree number input.
 * Supports both project tree photos and object photos.
 */
class CameraActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any view is touched; every other method assumes it is
     * initialized.
     */
    lateinit var binding: ActivityCameraBinding
    /**
     * When present, onPause calls unbindAll on it, which releases every use case bound to this
     * activity.
     */
    var cameraController: ProcessCameraProvider? = null
    /**
     * Cleared in onPause together with pendingCapture so no session from before a pause is reused.
     */
    var sessionHolder: Camera? = null
    /**
     * takePhoto returns without capturing while this is null, for example between onPause and the
     * next bind.
     */
    var pendingCapture: ImageCapture? = null
    var captureBusy = false

    var projectEntity: ProjectEntity? = null
    /**
     * The file under review: showPhotoPreview sets it, returnToCamera clears it, and retake and
     * addCurrentToExtraPhotos act on it.
     */
    var currentPhoto: File? = null
    // First photo of the record; further photos are tracked in extraPhotoPaths
    var primaryPhoto: File? = null
    /**
     * Absolute paths; addCurrentToExtraPhotos keeps out duplicates and the primary file, and a
     * non-empty list blocks retaking the primary.
     */
    val extraPhotoPaths = ArrayList<String>()
    var hasExtraPhotos = false
    var pendingNumber = 0
    var lastValidatedText = ""
    /**
     * From the additional_photo extra; makes readTreeNumber use intent extras and keeps the number
     * panel hidden in returnToCamera.
     */
    var isAdditionalPhoto = false
    /**
     * Non-null means the photo attaches to an existing record, which also skips the license check
     * in onCreate.
     */
    var parentRecordId: String? = null
    var isCalibrationMode = false
    var isRecognitionMode = false
    var isDiameterMode = false
    /**
     * True only while setTreeNumberText calls setText, so that text change can be told apart from
     * typing.
     */
    var isSettingText = false
    var isNumberTaken = false
    var isValidating = false

    // Watermark settings
    var watermarkPosition = WatermarkPosition.BOTTOM_LEFT
    var watermarkSize = WatermarkSize.MEDIUM
    var watermarkColor = WatermarkColor.RED
    var watermarkBackground = BackgroundStyle.NONE
    /**
     * Alpha byte 0xA0 (160) over black, matching the default alpha in loadWatermarkSettings, which
     * overwrites this on create and on every resume.
     */
    var watermarkBgColor = 0xA0000000.toInt()

    // Diameter mode fields
    var guideVerticalX = 0.5f
    /**
     * Guide positions are fractions of width and height; computeGuideGeometry multiplies them by
     * the preview size when the overlay has no size yet, e.g. 0.58 of 1920 px gives 1113.6.
     */
    var guideBaseY = 0.58f
    var measureHeightCm = 10.0f
    /**
     * takePhoto's compareAndSet lets a capture start only while this is false, and sets it to
     * true.
     */
    val captureGuard = AtomicBoolean(false)
    var zoomStart = 1.0f
    var zoomEnd = 1.0f

    /**
     * The factory runs on first access to the value, not when the activity is constructed.
     */
    val guideStateHolder = lazy(GuideStateFactory(this, 0))

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started; onCreate launches it when CAMERA is not yet granted.
     */
    val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        CameraResultCallback(this, 0)
    )

    /**
     * GetContent hands the callback the content Uri of the picked item, or null if the user
     * cancels.
     */
    val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        CameraResultCallback(this, 1)
    )

    /**
     * Additional photos read the intent: tree_number_text is parsed as a range, otherwise
     * photo_number (default 1) becomes a one-number range, so 7 gives ParsedRange("7", 7, 7). A
     * failed parse or a number below 1 yields null.
     */
    fun readTreeNumber(): ParsedRange? =
        if (isAdditionalPhoto) {
            val numberText = intent.getStringExtra("tree_number_text")
            if (numberText != null) {
                (PageRanges.parsePageRange(numberText) as? ParseSuccess)?.range
            } else {
                intent.getIntExtra("photo_number", 1).takeIf { it >= 1 }?.let { ParsedRange(it.toString(), it, it) }
            }
        } else {
            (PageRanges.parsePageRange(binding.sequenceNumberInput.text?.toString()) as? ParseSuccess)?.range
        }

    fun hideKeyboard() {
        getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        currentFocus?.clearFocus()
    }

    fun setTreeNumberText(value: String) {
        // The flag spans only the setText call, so a watcher reading it sees true for this change
        // and false for later typing.
        isSettingText = true
        binding.sequenceNumberInput.setText(value)
        // Cursor goes to the end so further typing appends.
        binding.sequenceNumberInput.setSelection(value.length)
        isSettingText = false
        // The overlay shows the parsed label when the text parses, otherwise the trimmed raw text,
        // so unparsed input still appears in the watermark.
        val normalized = PageRanges.parsePageRange(value)
        binding.watermarkOverlay.text = if (normalized is ParseSuccess) normalized.range.label
        else value.trim()
        PageRanges.parsePageRange(value)
    }

    fun showGuide() {
        // Recognition mode also calls this but returns here, so it never shows the guide.
        if (!isDiameterMode && !isCalibrationMode) return
        // Positions are pushed on every call, so values read from the intent in onCreate reach the
        // overlay again after a resume.
        binding.diameterGuideOverlay.setVerticalX(guideVerticalX)
        binding.diameterGuideOverlay.setBaseY(guideBaseY)
        binding.diameterGuideOverlay.visibility = View.VISIBLE
        binding.diameterGuideInstruction.visibility = View.VISIBLE
        // Calibration mode takes precedence for the instruction text when both flags are set.
        binding.diameterGuideInstruction.text = if (isCalibrationMode)
            getString(R.string.calibration_grid_instruction)
        else
            getString(R.string.diameter_guide_instruction)
    }

    /**
     * Enters review: the live preview, watermark, number panel, capture button and controls bar
     * are hidden and only the review actions show.
     */
    fun showPhotoPreview(photo: File) {
        currentPhoto = photo
        binding.previewImage.setImageURI(Uri.fromFile(photo))
        binding.previewImage.visibility = View.VISIBLE
        binding.previewView.visibility = View.GONE
        binding.watermarkOverlay.visibility = View.GONE
        binding.sequencePanel.visibility = View.GONE
        binding.captureButton.visibility = View.GONE
        binding.cameraControlsBar.visibility = View.GONE
        binding.previewActions.visibility = View.VISIBLE
    }

    fun bindCamera() {
        // The shared provider future; the listener runs on the main executor, so the binding work
        // happens on the UI thread.
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // onCreate, onResume and returnToCamera all call this, and each call adds a fresh listener
        // to the provider future.
        providerFuture.addListener(CameraProviderListener(this, providerFuture, 10), ContextCompat.getMainExecutor(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        // Edge-to-edge: pad overlay elements for the system bars
        enableEdgeToEdge()
        // The top bar and guide instruction get system-bar padding plus padding_compact on top,
        // the bottom container the same on its bottom edge.
        val spacing = resources.getDimensionPixelSize(R.dimen.padding_compact)
        binding.projectActionsBar.applySystemBarPadding(left = false, right = false,
            top = spacing, bottom = 0)
        binding.bottomControlsContainer.applySystemBarPadding(left = false, right = false,
            top = 0, bottom = spacing)   // controlsBar → pad bottom edge
        binding.diameterGuideInstruction.applySystemBarPadding(left = false, right = false,
            top = spacing, bottom = 0)

        // Settings are loaded first because both apply methods read the fields they fill.
        loadWatermarkSettings()
        applyWatermarkPosition()
        applyWatermarkStyle()

        isCalibrationMode = intent.getBooleanExtra("calibration_photo", false)
        isRecognitionMode = intent.getBooleanExtra("recognition_photo", false)
        // Diameter mode turns on through either the boolean extra or a camera_mode of
        // diameter_measurement.
        isDiameterMode = intent.getBooleanExtra("diameter_measure_photo", false) ||
                intent.getStringExtra("camera_mode") == "diameter_measurement"
        // Defaults equal the field initializers, so a missing extra leaves the guide where it
        // started.
        guideVerticalX = intent.getFloatExtra("guide_vertical_x", 0.5f)
        guideBaseY = intent.getFloatExtra("guide_base_y", 0.58f)
        measureHeightCm = intent.getFloatExtra("measure_height_cm", 10.0f)
        isAdditionalPhoto = intent.getBooleanExtra("additional_photo", false)
        parentRecordId = intent.getStringExtra("attach_to_record_id")
        val projectId = intent.getStringExtra("project_id")

        // A plain project session needs a project id; with none and no special mode the screen
        // closes at once.
        if (!isCalibrationMode && !isRecognitionMode && !isDiameterMode && projectId == null) {
            finish()
            return
        }

        // Only new project photos need an activated license; when it is not activated, its
        // message, or a generic string if null, is shown before closing.
        if (!isCalibrationMode && !isRecognitionMode && parentRecordId == null && !isAdditionalPhoto && !isDiameterMode) {
            val license = LicenseManager.getInstance(this).currentState()
            if (!license.isActivated) {
                Toast.makeText(this, license.message ?: getString(R.string.settings_license_needs_activation), Toast.LENGTH_LONG).show()
                finish()
                return
            }
        }

        binding.zoomToggleButton.setOnClickListener(CameraClickListener(this, 3))
        binding.previewView.setOnTouchListener(PreviewTouchListener(this, 0))

        binding.captureButton.setOnClickListener(CameraClickListener(this, 4))

        binding.skipPhotoButton.setOnClickListener(CameraClickListener(this, 5))

        binding.galleryButton.setOnClickListener(CameraClickListener(this, 6))

        binding.acceptButton.setOnClickListener(CameraClickListener(this, 7))

        binding.addExtraPhotoButton.setOnClickListener(CameraClickListener(this, 8))

        binding.cameraSettingsButton.setOnClickListener(CameraClickListener(this, 0))

        binding.editLastRecordButton.setOnClickListener(CameraClickListener(this, 1))

        binding.retakeButton.setOnClickListener { retake() }

        // The finish action is wired only when a project id exists, since special modes may run
        // without one.
        if (projectId != null) {
            binding.finishProjectButton.setOnClickListener(ProjectClickListener(this, projectId, 1))
        }

        // Release protection applies only when the app is not debuggable.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            applyReleaseProtection(this)
        }

        // Special modes hide the numbering panel, watermark and project bar, as they take no tree
        // number.
        if (isCalibrationMode || isRecognitionMode || isDiameterMode) {
            binding.sequencePanel.visibility = View.GONE
            binding.watermarkOverlay.visibility = View.GONE
            binding.projectActionsBar.visibility = View.GONE
            // Show guide for both calibration and diameter modes
            showGuide()
        } else {
            // A text class rather than a number class lets characters other than digits through;
            // TreeNumberInputFilter decides what is accepted.
            binding.sequenceNumberInput.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.sequenceNumberInput.filters = arrayOf<InputFilter>(TreeNumberInputFilter())

            binding.sequenceNumberInput.addTextChangedListener(TreeNumberWatcher(this, 0))

            binding.sequenceSetButton.setOnClickListener(CameraClickListener(this, 2))

            // The project loads on lifecycleScope, which cancels the load if the activity is
            // destroyed first.
            lifecycleScope.launch(block = LoadProjectTask(this, projectId, null))
        }

        // Back navigation
        onBackPressedDispatcher.addCallback(this, CameraBackCallback(this, projectId))

        // Check permission and bind camera
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            // With permission already granted binding starts now; otherwise the result reaches
            // CameraResultCallback through the launcher.
            bindCamera()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        // Settings are reread on every resume so changes stored while the activity was away take
        // effect.
        loadWatermarkSettings()
        // Re-arm the guide when returning to diameter/calibration mode
        if (isCalibrationMode || isRecognitionMode || isDiameterMode) {
            showGuide()
        }
        // Only the plain mode shows the watermark, so only it re-applies the style and reloads the
        // project.
        if (!isCalibrationMode && !isRecognitionMode && !isDiameterMode) {
            applyWatermarkPosition()
            applyWatermarkStyle()
            val resumeProjectId = intent.getStringExtra("project_id")
            if (resumeProjectId != null) {
                lifecycleScope.launch(block = ReloadProjectTask(this, resumeProjectId, null))
            }
        }
        // Rebind camera (released in onPause)
        if (binding.previewView.visibility == View.VISIBLE) {
            // Skipped while a photo is under review, where the preview is hidden; permission is
            // checked again because it can be revoked while paused.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
                bindCamera()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Release camera to free resources
        cameraController?.unbindAll()
        // Fields are cleared after unbindAll so nothing from the released session is used before
        // the next bind.
        sessionHolder = null
        pendingCapture = null
        captureBusy = false
    }

    fun applyWatermarkPosition() {
        // The same screen margin on all four sides keeps any anchor position off the edge.
        val marginPx = resources.getDimensionPixelSize(R.dimen.padding_screen)
        val layoutParams = binding.watermarkOverlay.layoutParams as ConstraintLayout.LayoutParams

        // Set uniform margins on all sides
        layoutParams.setMarginStart(marginPx)
        layoutParams.setMarginEnd(marginPx)
        layoutParams.topMargin = marginPx
        layoutParams.bottomMargin = marginPx

        // Clear all constraints
        layoutParams.startToStart = -1
        // -1 is the unset value; without clearing, anchors from an earlier position would combine
        // with the new ones.
        layoutParams.startToEnd = -1
        layoutParams.endToEnd = -1
        layoutParams.endToStart = -1
        layoutParams.topToTop = -1
        layoutParams.topToBottom = -1
        layoutParams.bottomToBottom = -1
        layoutParams.bottomToTop = -1

        // Anchor to the parent edges that match the position
        when (watermarkPosition.ordinal) {
            // Branches follow enum declaration order: 0 top-start, 1 top-end, 2 anchored to all
            // four edges and so centered, 3 bottom-start, 4 bottom-end.
            0 -> {
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            1 -> {
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            2 -> {
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            3 -> {
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            4 -> {
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            else -> throw NoWhenBranchMatchedException()
        }

        // Assigning the params back makes the view request a new layout, which applies the
        // anchors.
        binding.watermarkOverlay.layoutParams = layoutParams
    }

    fun applyWatermarkStyle() {
        binding.watermarkOverlay.setTextColor(WatermarkOptions.colorValue(watermarkColor))
        val sizeScale = WatermarkOptions.sizeScale(watermarkSize)
        // The pixel dimension is turned back into sp, e.g. 42 px at scaledDensity 3 gives 14 sp,
        // and a size scale of 1.5 then gives 21 sp.
        val baseSize = resources.getDimension(R.dimen.text_watermark) / resources.displayMetrics.scaledDensity
        binding.watermarkOverlay.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, baseSize * sizeScale)

        // Ordinal 0 is no background with zero padding; ordinal 1 is a rounded fill of
        // watermarkBgColor.
        when (watermarkBackground.ordinal) {
            0 -> {
                binding.watermarkOverlay.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                binding.watermarkOverlay.setPadding(0, 0, 0, 0)
            }
            1 -> {
                val drawable = GradientDrawable()
                drawable.setColor(watermarkBgColor)
                // Corners are 8 dp; padding is 6 dp sideways and half of that vertically, e.g.
                // density 2.75 gives 16 px and 8 px.
                drawable.cornerRadius = resources.displayMetrics.density * 8f
                binding.watermarkOverlay.background = drawable
                val paddingPx = (6 * resources.displayMetrics.density).toInt()
                binding.watermarkOverlay.setPadding(paddingPx, paddingPx / 2, paddingPx, paddingPx / 2)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun processCapturedPhoto(file: File, watermarkText: String, isObjectPhoto: Boolean, isCalibrationPhoto: Boolean) {
        // Processing runs in ProcessPhotoTask on lifecycleScope; this method returns at once.
        lifecycleScope.launch(block = ProcessPhotoTask(this, watermarkText, file, isObjectPhoto, isCalibrationPhoto, null))
    }

    // Guide position scaled to the preview size
    fun computeGuideGeometry(): GuideGeometry? {
        // Maps the guide from overlay pixels to preview pixels, falling back to whichever view has
        // been measured, or null if neither has.
        val grW = binding.previewView.width
        val grH = binding.previewView.height
        val grReady = grW > 0 && grH > 0

        val targetRect: GuideGeometry? = if (binding.diameterGuideOverlay.width > 0 && binding.diameterGuideOverlay.height > 0) {
            val tL = binding.diameterGuideOverlay.verticalX * binding.diameterGuideOverlay.width
            val tT = binding.diameterGuideOverlay.baseY * binding.diameterGuideOverlay.height
            GuideGeometry(
                viewWidth = binding.diameterGuideOverlay.width,
                viewHeight = binding.diameterGuideOverlay.height,
                verticalX = tL,
                baseY = tT
            )
        } else {
            null
        }

        // Both measured: coordinates are scaled by the size ratio, e.g. overlay 1080x1920 with
        // verticalX 0.5 gives 540, and a 540x960 preview scales that to 270.
        return if (targetRect != null && grReady) {
            val scaleX = grW.toFloat() / max(targetRect.viewWidth, 1)
            val scaleY = grH.toFloat() / max(targetRect.viewHeight, 1)
            GuideGeometry(
                viewWidth = grW,
                viewHeight = grH,
                verticalX = targetRect.verticalX * scaleX,
                baseY = targetRect.baseY * scaleY
            )
        } else if (targetRect != null) {
            // Preview not measured yet: overlay coordinates are returned unscaled.
            targetRect
        } else if (grReady) {
            // Overlay not measured: the stored fractions are applied to the preview size.
            GuideGeometry(
                viewWidth = grW,
                viewHeight = grH,
                verticalX = guideVerticalX * grW,
                baseY = guideBaseY * grH
            )
        } else {
            null
        }
    }

    fun takePhoto(file: File) {
        // No bound ImageCapture means no capture and no change to the guard.
        val capture = pendingCapture ?: return
        // Ignore presses while a capture is in progress
        if (!captureGuard.compareAndSet(false, true)) return
        // The output file's directory is created first so the save does not fail on a missing
        // folder.
        file.parentFile?.mkdirs()
        // PhotoSavedCallback runs on the main thread and receives the same file.
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            PhotoSavedCallback(this, file, 10, false)
        )
    }

    fun addCurrentToExtraPhotos() {
        // Both files must exist; the primary itself is never added to the list.
        if (currentPhoto == null || primaryPhoto == null) return
        // Add to extra photos only if not already the primary
        if (currentPhoto != primaryPhoto && !extraPhotoPaths.contains(currentPhoto!!.absolutePath)) {
            extraPhotoPaths.add(currentPhoto!!.absolutePath)
        }
    }

    fun retake() {
        // With nothing under review, this only returns to the live camera.
        val photo = currentPhoto ?: run { returnToCamera(); return }
        val isPrimary = photo == primaryPhoto
        // Extra photos belong to the primary record, so it cannot be retaken while any exist.
        if (isPrimary && extraPhotoPaths.isNotEmpty()) {
            // Primary photo with extra photos attached cannot be retaken
            Toast.makeText(this, getString(R.string.retake_primary_blocked), Toast.LENGTH_SHORT).show()
            return
        }
        // The file is deleted before leaving review, and the delete result is not checked.
        photo.delete()
        // Dropping the primary also drops its extras and the extras flag, so the next capture
        // starts a new record.
        if (isPrimary) {
            primaryPhoto = null
            extraPhotoPaths.clear()
            hasExtraPhotos = false
        }
        // If not primary, it was an additional photo — just discard it, primary stays
        returnToCamera()
    }

    fun returnToCamera() {
        currentPhoto = null
        binding.previewImage.visibility = View.GONE
        binding.previewView.visibility = View.VISIBLE
        binding.watermarkOverlay.visibility = View.VISIBLE
        // Additional photos take their number from the intent, so the number panel stays hidden
        // for them.
        if (!isAdditionalPhoto) binding.sequencePanel.visibility = View.VISIBLE
        binding.cameraControlsBar.visibility = View.VISIBLE
        binding.previewActions.visibility = View.GONE

        // The camera is rebound because it was not running while the preview was hidden.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            bindCamera()
        }
    }

    /**
     * The three modes that hide numbering and watermark in onCreate.
     */
    fun isSpecialMode() = isCalibrationMode || isDiameterMode || isRecognitionMode

    fun loadWatermarkSettings() {
        watermarkPosition = WatermarkOptions.loadPosition(this)
        watermarkSize = WatermarkOptions.loadSize(this)
        watermarkColor = WatermarkOptions.loadColor(this)
        watermarkBackground = WatermarkOptions.loadBackgroundStyle(this)
        // The stored color keeps its RGB bytes and takes the stored alpha as its top byte, e.g.
        // 0xFF112233 with alpha 160 becomes 0xA0112233.
        watermarkBgColor = getSharedPreferences("camera_prefs", MODE_PRIVATE)
            .getInt("watermark_bg_color", 0xFF000000.toInt())
            .and(0x00FFFFFF.toInt()) or
            (getSharedPreferences("camera_prefs", MODE_PRIVATE)
                .getInt("watermark_bg_alpha", 160) shl 24)
    }

    companion object {
        const val DEFAULT_MODE = 0

        /** Opens the camera for a new tree photo of the project. */
        @JvmStatic
        fun start(context: Context, projectId: String) {
            // Only project_id is set, so the activity opens in plain project mode and checks the
            // license.
            context.startActivity(Intent(context, CameraActivity::class.java).putExtra("project_id", projectId))
        }

        @JvmStatic
        fun saveRecord(activity: CameraActivity, file: File, extraPhotos: List<String>) {
            // Nothing is saved until the project has loaded into projectEntity.
            val project = activity.projectEntity ?: return
            activity.lifecycleScope.launch(block = SaveRecordTask(activity, project, file, extraPhotos, null))
        }

        @JvmStatic
        suspend fun assignTreeNumber(activity: CameraActivity, projectId: String) {
            // Suspends on database reads, so it must run inside a coroutine.
            val db = (activity.application as ZalvorioApp).database
            val project = db.projectDao().getById(projectId) ?: return
            val usedNumbers = PageRanges.collectPages(db.treeRecordDao().getByProject(projectId), null)
            var assignedNumber = project.photoCounter
            // The stored counter is kept unless below 1 or already used; otherwise the sequence
            // counts up from 1 through used numbers, so used {1,2,3,5} gives 4.
            if (assignedNumber < 1 || assignedNumber in usedNumbers) {
                assignedNumber = generateSequence(1) { if (it in usedNumbers) it + 1 else null }.lastOrNull()?.coerceAtLeast(1) ?: 1
            }
            // Demo limit: release builds in demo mode cap the tree number at 20
            val isDemo = (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0 &&
                activity.applicationContext.getSharedPreferences("zalvorio_license", Context.MODE_PRIVATE)
                    .getBoolean("is_demo", false)
            // In demo release builds the number is capped, so 25 becomes 20.
            val finalNumber = if (isDemo && assignedNumber > 20) 20 else assignedNumber
            // The project is written back, with a new updatedAt, only when the number changed.
            val changed = finalNumber != project.photoCounter
            project.photoCounter = finalNumber
            activity.projectEntity = project
            if (changed) {
                project.updatedAt = System.currentTimeMillis()
                db.projectDao().update(project)
            }
            // This touches views, so callers must be on the main thread.
            activity.setTreeNumberText(finalNumber.toString())
        }

        @JvmStatic
        fun nextFreeTreeNumber(activity: CameraActivity, ceiling: Int, usedNumbers: LinkedHashSet<Int>): Int? {
            // Starts just above ceiling and skips used numbers, e.g. ceiling 7 with {8,9} used
            // gives 10.
            var candidate = ceiling + 1
            while (candidate in usedNumbers) {
                candidate++
            }
            // A negative ceiling would otherwise yield 0 or less, e.g. ceiling -5 gives -4, raised
            // to 1.
            if (candidate < 1) candidate = 1

            // Demo builds cap the tree number at 20
            if (isDemoMode(activity) && candidate > 20) {
                // Demo builds never get a number above 20.
                candidate = 20
            }

            if (isDemoMode(activity) && candidate > 20) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.demo_tree_number_max, 20),
                    Toast.LENGTH_LONG,
                ).show()
                return null
            }

            // Not checked against usedNumbers again after the raise to 1 or the demo cap.
            return candidate
        }
    }
}
