package app

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.core.PageRanges
import app.core.WatermarkOptions
import app.core.ParseSuccess
import app.core.CameraResultCoroutine
import app.core.CameraZoomObserver
import app.core.PinchZoomListener
import app.core.launchTreeForm
import app.core.loadCameraSetup
import com.google.common.util.concurrent.ListenableFuture
import com.zalvorio.cam.CameraActivity
import com.zalvorio.cam.R
import com.zalvorio.cam.ZalvorioApp
import com.zalvorio.cam.data.ProjectEntity
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Position of the diameter guide in view pixels. */
data class GuideGeometry(val viewWidth: Int, val viewHeight: Int, val verticalX: Float, val baseY: Float)

/** The pinch-zoom detector of the camera preview, made once it is first needed. */
class GuideStateFactory(private val activity: CameraActivity, private val kind: Int) : () -> ScaleGestureDetector {
    override fun invoke(): ScaleGestureDetector {
        val cameraActivity = activity
        // Builds a pinch-zoom detector bound to the camera screen.
        return ScaleGestureDetector(cameraActivity, PinchZoomListener(cameraActivity, 1))
    }
}

/** Back: a photo under review goes back to the live camera, otherwise the screen closes. */
class CameraBackCallback(private val activity: CameraActivity, private val projectId: String?) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (activity.currentPhoto != null) activity.returnToCamera() else activity.finish()
    }
}

/** Binds preview and still capture of the back camera once the provider is ready. */
class CameraProviderListener(
    private val activity: CameraActivity,
    private val future: ListenableFuture<ProcessCameraProvider>,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Without a camera the capture stays unbound and the capture button says the camera is starting.
        val provider = runCatching { future.get() }.getOrNull() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        activity.cameraController = provider
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(activity.binding.previewView.surfaceProvider)
        val capture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
        provider.unbindAll()
        activity.sessionHolder = runCatching {
            provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
        }.getOrNull() ?: return
        activity.sessionHolder!!.cameraInfo.zoomState.observe(activity, CameraZoomObserver(activity))
        activity.pendingCapture = capture
    }
}

/** Kind 0: the camera permission answer; kind 1: the picture chosen in the gallery. */
class CameraResultCallback<T>(private val activity: CameraActivity, private val kind: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (kind) {
            0 -> if (result == true) activity.bindCamera() else activity.finish()
            else -> if (result is Uri) activity.lifecycleScope.launch(block = ImportPhotoTask(activity, result, null))
        }
    }
}

/** Copies a gallery picture to where a capture of the current tree number would go, then handles it as a capture. */
class ImportPhotoTask(private val activity: CameraActivity, private val uri: Uri, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val project = activity.projectEntity
        val label = activity.binding.watermarkOverlay.text.toString()
        val file = if (activity.isSpecialMode() || project == null) {
            File(activity.cacheDir, "gallery_${System.currentTimeMillis()}.jpg")
        } else {
            var seq = 1
            while (PhotoFiles.buildPhotoFile(project.address, project.id, label, seq).exists()) seq++
            PhotoFiles.buildPhotoFile(project.address, project.id, label, seq)
        }
        val copied = withContext(Dispatchers.IO) {
            runCatching {
                file.parentFile?.mkdirs()
                activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }.onFailure { file.delete() }
        }
        val error = copied.exceptionOrNull()
        if (error == null) {
            activity.processCapturedPhoto(file, label, false, activity.isSpecialMode())
        } else {
            Toast.makeText(activity, error.message ?: error.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}

/** Loads the project and sets the camera up for its mode (new tree, added photo, photo for a record). */
class LoadProjectTask(private val activity: CameraActivity, private val projectId: String?, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadCameraSetup(activity, projectId)
    }
}

/** Re-reads the project on resume, so changes made in other screens are seen. */
class ReloadProjectTask(private val activity: CameraActivity, private val projectId: String, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (activity.application as ZalvorioApp).database.projectDao().getById(projectId)?.let { activity.projectEntity = it }
    }
}

/** CameraX hands the saved file here. */
class PhotoSavedCallback(
    private val activity: CameraActivity,
    private val file: File,
    private val kind: Int,
    private val objectPhoto: Boolean,
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        activity.captureGuard.set(false)
        activity.processCapturedPhoto(file, activity.binding.watermarkOverlay.text.toString(), objectPhoto, activity.isSpecialMode())
    }

    override fun onError(exception: ImageCaptureException) {
        activity.captureGuard.set(false)
        Toast.makeText(activity, exception.message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * A photo for calibration, recognition or measuring goes back to the caller with the guide
 * position and location. A tree photo gets the watermark and is shown for review; the first one of a record
 * is its primary photo, later ones are extra photos.
 */
class ProcessPhotoTask(
    private val activity: CameraActivity,
    private val watermarkText: String,
    private val file: File,
    private val objectPhoto: Boolean,
    private val calibrationPhoto: Boolean,
    c: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (calibrationPhoto) {
            CameraResultCoroutine(file, activity).run()
            return
        }
        withContext(Dispatchers.IO) {
            WatermarkOptions.drawOnPhoto(
                file, watermarkText, WatermarkOptions.colorValue(activity.watermarkColor),
                WatermarkOptions.sizeScale(activity.watermarkSize), activity.watermarkPosition,
                activity.watermarkBackground, activity.watermarkBgColor,
            )
        }
        if (activity.primaryPhoto == null) activity.primaryPhoto = file
        activity.showPhotoPreview(file)
        activity.addCurrentToExtraPhotos()
        activity.hasExtraPhotos = activity.extraPhotoPaths.isNotEmpty()
    }
}

/** Opens the tree form for the reviewed photo and its extra photos. */
class SaveRecordTask(
    private val activity: CameraActivity,
    private val project: ProjectEntity,
    private val file: File,
    private val extraPhotos: List<String>,
    c: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = launchTreeForm(activity, project, file, extraPhotos)
}

/** Ends the capture session and goes back to the project that opened the camera. */
class ProjectClickListener(private val activity: CameraActivity, private val projectId: String, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** Two fingers zoom; a tap focuses and meters at the touched point. */
class PreviewTouchListener(private val activity: CameraActivity, private val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        activity.guideStateHolder.value.onTouchEvent(event)
        if (event.action != MotionEvent.ACTION_UP) return true
        val camera = activity.sessionHolder ?: return true
        val point = activity.binding.previewView.meteringPointFactory.createPoint(event.x, event.y)
        camera.cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
        return true
    }
}

/** Typed numbers update the watermark; a text that can't become a number shows its error. */
class TreeNumberWatcher(private val activity: CameraActivity, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (activity.isSettingText) return
        val text = s?.toString().orEmpty()
        val parsed = PageRanges.parsePageRange(text)
        activity.binding.watermarkOverlay.text = if (parsed is ParseSuccess) parsed.range.label else text.trim()
        activity.binding.sequenceNumberInput.error =
            if (parsed is ParseSuccess || PageRanges.isPageSpec(text)) null else activity.getString(R.string.invalid_tree_number)
    }
}
