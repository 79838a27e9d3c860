package app.core;

import android.view.View;

import com.zalvorio.cam.ReportTemplateManagerActivity;

/** The template manager's add button: opens the template dialog for a new template. */
public final class ReportTemplateAddListener implements View.OnClickListener {
    public final ReportTemplateManagerActivity activity;

    public ReportTemplateAddListener(ReportTemplateManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTemplateDialog(null);
    }
}
