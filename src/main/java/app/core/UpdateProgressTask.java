/*
 * Receives each download progress report and shows it on the model download screen. Each call
 * posts to the activity's UI thread, sets the progress bar to the fraction as a whole percent, and
 * writes a label formatted from that percent and the progress label. It reads the activity's
 * binding field at the moment it runs, so the binding must be set before the first report arrives.
 */
package app.core;

import com.zalvorio.cam.R;
import com.zalvorio.cam.RecognitionModelDownloadActivity;
import com.zalvorio.cam.databinding.ActivityRecognitionModelDownloadBinding;
import com.zalvorio.cam.recognition.RecognitionModelHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The model download's progress callback (moved out of SwitchCallback, kind 7, and DispatchRunnable,
 * kind 1, which share their classes with camera internals).
 */
public final class UpdateProgressTask implements Function1<RecognitionModelHelper.DownloadProgress, Unit> {
    public final RecognitionModelDownloadActivity activity;
    public final int kind;

    public UpdateProgressTask(RecognitionModelDownloadActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(RecognitionModelHelper.DownloadProgress progress) {
        // View updates are posted through runOnUiThread, so they land on the UI thread whichever
        // thread delivers the progress.
        activity.runOnUiThread(() -> {
            ActivityRecognitionModelDownloadBinding binding = activity.binding;
            // A binding that is still null raises an uninitialized-property error instead of
            // updating the views.
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The fraction is scaled to a rounded whole percent. For example, 0.456 gives 45.6,
            // which rounds to 46.
            int percent = MathUtils.roundToInt(progress.getFraction() * 100.0f);
            binding.progressBar.setProgress(percent);
            ActivityRecognitionModelDownloadBinding currentBinding = activity.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The same rounded percent and the progress label fill the format string of the text
            // shown under the bar.
            String progressText = activity.getString(R.string.recognition_download_progress_fmt,
                    Integer.valueOf(MathUtils.roundToInt(progress.getFraction() * 100.0f)), progress.getLabel());
            currentBinding.progressLabel.setText(progressText);
        });
        return Unit.INSTANCE;
    }
}
