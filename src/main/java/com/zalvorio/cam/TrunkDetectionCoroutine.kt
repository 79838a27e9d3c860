/*
 * Runs one trunk detection pass on a bitmap through the activity's detection routine and turns the
 * outcome into a status message and, on success, a pair of measurement markers. A thrown exception
 * is treated as a failure. Results are dropped when the scope is no longer active, when requestId
 * no longer equals the activity's resultCount, or when the activity is finishing or destroyed. A
 * frozen guide takes precedence over every outcome. Every result that is not dropped ends with a
 * live diameter refresh.
 */
package com.zalvorio.cam

import android.graphics.Bitmap
import android.graphics.PointF
import app.core.diameterDetectionCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class TrunkDetectionCoroutine(
    private val requestId: Int,
    private val activity: PhotoDiameterMeasureActivity,
    private val bitmap: Bitmap,
) {
    suspend fun detect(scope: CoroutineScope) {
        // Thrown and null results both leave outcome null, so this flag is what sets them apart.
        var unexpectedError = false
        val outcome: TrunkDetectionOutcome? =
            try {
                activity.diameterDetectionCoroutine(bitmap)
            } catch (e: Exception) {
                unexpectedError = true
                null
            }

        // Checked before touching the activity, so a cancelled job leaves the screen as it was.
        if (!scope.isActive) {
            return
        }
        // Ignore results of a superseded request or a closing screen
        if (requestId != activity.resultCount || activity.isFinishing || activity.isDestroyed) {
            return
        }

        when {
            // Comes first in the when, so a frozen guide overrides even a success and only a
            // status line is shown.
            activity.guideFrozen -> {
                activity.showStatusText(activity.getString(R.string.trunk_detection_skipped_user))
            }

            // An exception gets the same handling and message as a null outcome.
            unexpectedError -> {
                activity.onDetectionFailed()
                activity.showStatusText(activity.getString(R.string.trunk_detection_failed))
            }

            outcome == null -> {
                activity.onDetectionFailed()
                activity.showStatusText(activity.getString(R.string.trunk_detection_failed))
            }

            outcome is TrunkDetectionOutcome.ModelMissing -> {
                activity.onDetectionFailed()
                activity.showStatusText(activity.getString(R.string.trunk_model_missing))
            }

            outcome is TrunkDetectionOutcome.YoloDecoderNotImplemented -> {
                activity.onDetectionFailed()
                activity.showStatusText(
                    activity.getString(R.string.trunk_yolo_decoder_not_implemented)
                )
            }

            outcome is TrunkDetectionOutcome.NotFound -> {
                activity.onDetectionFailed()
                // Only the two exact reason strings below get their own messages; any other text
                // is passed as an argument to the generic reason message.
                val message =
                    when (outcome.reason) {
                        "not near grid center" -> {
                            activity.getString(R.string.trunk_detection_not_near_grid)
                        }

                        "time budget exceeded" -> {
                            activity.getString(R.string.trunk_detection_time_budget)
                        }

                        else -> {
                            activity.getString(
                                R.string.trunk_detection_failed_reason,
                                outcome.reason,
                            )
                        }
                    }
                activity.showStatusText(message)
            }

            outcome is TrunkDetectionOutcome.Success -> {
                // Both markers use center as their y value, so the measure line runs horizontally
                // from x = left to x = right.
                val (left, right, center) = outcome.result
                if (!activity.guideFrozen) {
                    val startEdge = PointF(left, center)
                    val endEdge = PointF(right, center)
                    activity.binding.measureEditor.setMarkers(startEdge, endEdge)
                }
                activity.showStatusText(activity.getString(R.string.trunk_detection_measure_line))
            }
        }
        // Runs after every branch, so the live diameter reflects any markers that were just set.
        activity.updateLiveDiameter()
    }
}
