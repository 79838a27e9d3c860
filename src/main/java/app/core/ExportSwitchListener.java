package app.core;

import android.widget.CompoundButton;

import com.zalvorio.cam.ExportActivity;

/**
 * Listens to the photo switches of the export screen. Kind 0 (PDF photos) enables the extra photos
 * row only with photos on; kinds 1 and 2 (CSV photos, embed photos) refresh the photo controls.
 */
public final class ExportSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ExportActivity activity;
    public final int kind;

    public ExportSwitchListener(ExportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (kind == 0) {
            activity.binding.switchPdfExtraPhotos.setEnabled(isChecked);
            if (!isChecked) activity.binding.switchPdfExtraPhotos.setChecked(false);
            activity.binding.pdfExtraPhotosRow.setAlpha(isChecked ? 1.0F : 0.45F);
            return;
        }
        activity.updateControlStates();
    }
}
