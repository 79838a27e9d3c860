package app.core

import android.graphics.Bitmap
import com.zalvorio.cam.PhotoDiameterMeasureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the trunk detection off the main thread.
internal suspend fun PhotoDiameterMeasureActivity.diameterDetectionCoroutine(bitmap: Bitmap) =
    withContext(Dispatchers.Default) {
        // The caller resumes on its own dispatcher with the detection outcome.
        trunkDetectionCoroutine(bitmap)
    }
