/*
 * Runs trunk segmentation on a bitmap, using the activity's measurement as the grid configuration,
 * and returns the detector's outcome.
 */
package app.core

import android.graphics.Bitmap
import com.zalvorio.cam.PhotoDiameterMeasureActivity
import com.zalvorio.cam.TrunkSegmentationDetector

internal suspend fun PhotoDiameterMeasureActivity.trunkDetectionCoroutine(bitmap: Bitmap) =
    TrunkSegmentationDetector.detectWithOutcome(
        this,
        bitmap,
        gridConfig = this.measurement,
    )
