/*
 * Shows the measuring screen's controls after a one-second pause, unless the scope was cancelled
 * or the activity is finishing by then.
 */
package app.core

import com.zalvorio.cam.PhotoDiameterMeasureActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun PhotoDiameterMeasureActivity.showControlsAfterDelay(scope: CoroutineScope) {
    delay(1000)
    if (!scope.isActive || isFinishing) return
    setControlsVisible(true, true)
}
