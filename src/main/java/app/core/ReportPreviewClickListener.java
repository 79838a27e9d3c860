/*
 * Maps each preview button click to an activity call by the action code fixed at construction.
 */
package app.core;

import android.view.View;

import com.zalvorio.cam.ReportPreviewActivity;

/** Buttons of the report preview: 0 goes back to the form, 1 exports the Word report, 2 retries. */
public final class ReportPreviewClickListener implements View.OnClickListener {
    public final ReportPreviewActivity activity;
    public final int action;

    public ReportPreviewClickListener(ReportPreviewActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Each click builds a new export action, which checks storage access before
                // exporting.
                new ReportExportAction(activity).invoke();
                return;
            // Every code other than 0 and 1 reloads the preview data.
            default:
                activity.loadData();
        }
    }
}
