/*
 * Handles taps on the report export screen's buttons with one listener class, where the action
 * code passed at construction picks what a tap does. Code 0 opens the signature manager screen, 1
 * saves a draft through the activity, 2 runs a ReportExportTask with argument 0, and every other
 * code runs one with argument 1.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.zalvorio.cam.ReportExportActivity;
import com.zalvorio.cam.ReportSignatureManagerActivity;

public final class ReportExportClickListener implements View.OnClickListener {
    // Selects which button action this listener performs.
    public final int action;
    public final ReportExportActivity activity;

    /**
     * Each button gets its own instance, and the activity is kept so that every action runs
     * against the screen that created the listener.
     */
    public ReportExportClickListener(ReportExportActivity reportExportActivity, int i) {
        this.action = i;
        this.activity = reportExportActivity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        ReportExportActivity reportExportActivity = this.activity;
        switch (this.action) {
            case 0:
                i = ReportExportActivity.DEFAULT_OPTION;
                reportExportActivity.startActivity(new Intent(reportExportActivity, ReportSignatureManagerActivity.class));
                return;
            case 1:
                i = ReportExportActivity.DEFAULT_OPTION;
                reportExportActivity.saveDraft(true);
                return;
            case 2:
                i = ReportExportActivity.DEFAULT_OPTION;
                new ReportExportTask(reportExportActivity, 0).invoke();
                return;
            default:
                i = ReportExportActivity.DEFAULT_OPTION;
                new ReportExportTask(reportExportActivity, 1).invoke();
                return;
        }
    }
}
