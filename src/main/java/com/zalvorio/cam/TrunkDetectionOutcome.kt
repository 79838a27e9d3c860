/*
 * Reports how a trunk detection ended: a found trunk, a missing model asset, an unsupported model
 * output, or a not-found reason.
 */
package com.zalvorio.cam

import app.core.TrunkDetectionResult

sealed class TrunkDetectionOutcome {
    data class Success(val result: TrunkDetectionResult) : TrunkDetectionOutcome()
    data object ModelMissing : TrunkDetectionOutcome()
    data object YoloDecoderNotImplemented : TrunkDetectionOutcome()
    data class NotFound(val reason: String) : TrunkDetectionOutcome()
}
