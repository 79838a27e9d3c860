package app.core;

import android.view.View;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.zalvorio.cam.ExportActivity;
import com.zalvorio.cam.R;

/**
 * Listens to the export screen's toggle groups: kind 1 is the PDF / CSV-Excel mode tabs, which
 * switch the options panel; kind 0 is the file format group. Both refresh the photo controls.
 */
public final class ExportTabListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final ExportActivity activity;
    public final int kind;

    public ExportTabListener(ExportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (!isChecked) return;
        if (kind == 1) {
            activity.pdfMode = checkedId == R.id.tabPdf;
            activity.binding.pdfOptionsPanel.setVisibility(activity.pdfMode ? View.VISIBLE : View.GONE);
            activity.binding.csvExcelOptionsPanel.setVisibility(activity.pdfMode ? View.GONE : View.VISIBLE);
        }
        activity.updateControlStates();
    }
}
