package app.core

import com.zalvorio.cam.RecognitionModelDownloadActivity
import com.zalvorio.cam.recognition.RecognitionModelHelper

suspend fun downloadModels(
    activity: RecognitionModelDownloadActivity,
    manifest: RecognitionModelHelper.Manifest
) : Result<Any?> {
    // Download progress is reported through the activity, and the outcome comes back wrapped in a
    // Result.
    val progress = UpdateProgressTask(activity, 7)
    return RecognitionModelHelper.downloadAll(activity, manifest, progress)
}
