/*
 * Runs an action button of ReportExportActivity as a Kotlin Function0. Action 0 opens the report
 * preview; any other action starts the Word export. Both first require all-files access on API 30
 * and up, and send the user to this app's settings page when it is missing. Both then build the
 * report and stop with a toast when buildReport returns null. The export path also checks
 * signatures before saving the draft and launching WordReportExportTask.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportExportActivity;
import com.zalvorio.cam.ReportPreviewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportExportTask implements Function0<Object> {

    public final int action;

    public final ReportExportActivity activity;

    public ReportExportTask(ReportExportActivity reportExportActivity, int action) {
        this.action = action;
        this.activity = reportExportActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ReportExportActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultOption = ReportExportActivity.DEFAULT_OPTION;
                Intrinsics.checkNotNullParameter(activity, "context");
                boolean atLeastR = Build.VERSION.SDK_INT >= 30;
                // On Android 11+ the export needs "all files access"
                if (atLeastR ? !Environment.isExternalStorageManager() : false) {
                    Toast.makeText(activity, R.string.report_export_storage_needed, Toast.LENGTH_LONG).show();
                    if (atLeastR) {
                        // The package: URI makes the settings screen open on this app's entry
                        // rather than the list of all apps.
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                } else {
                    ReportData report = activity.buildReport();
                    if (report == null) {
                        Toast.makeText(activity, R.string.report_export_need_project, Toast.LENGTH_SHORT).show();
                    } else {
                        // The draft is saved before the preview starts.
                        activity.saveDraft(false);
                        Intent intent2 = new Intent(activity, ReportPreviewActivity.class);
                        intent2.putExtra("project_id", report.projectId);
                        // The preview gets the project id and the whole report as JSON text from
                        // toJson.
                        intent2.putExtra("report_draft_json", report.toJson().toString());
                        activity.startActivity(intent2);
                    }
                }
                break;
            }
            default: {
                int defaultOption = ReportExportActivity.DEFAULT_OPTION;
                Intrinsics.checkNotNullParameter(activity, "context");
                boolean atLeastR = Build.VERSION.SDK_INT >= 30;
                if (atLeastR ? !Environment.isExternalStorageManager() : false) {
                    Toast.makeText(activity, R.string.report_export_storage_needed, Toast.LENGTH_LONG).show();
                    if (atLeastR) {
                        Intent intent3 = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent3.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent3);
                    }
                } else {
                    ReportData report = activity.buildReport();
                    if (report == null) {
                        Toast.makeText(activity, R.string.report_export_need_project, Toast.LENGTH_SHORT).show();
                    } else {
                        // A second signature is only needed when both names differ
                        boolean sameSigner = StringComparer.equalsNormalized(StringUtils.trim(report.dendrologistFullName).toString(), StringUtils.trim(report.expertFullName).toString());
                        // The first signature is always required; a blank id counts as missing.
                        String signature = report.dendrologistSignatureId;
                        if (signature != null && !StringUtils.isBlank(signature)) {
                            if (!sameSigner) {
                                String secondSignature = report.expertSignatureId;
                                // Example: the dendrologist and expert names differ after trimming
                                // and the expert signature id is blank, so the toast asks for the
                                // second signature and Unit is returned before the draft is saved
                                // or the export launched.
                                if (secondSignature == null || StringUtils.isBlank(secondSignature)) {
                                    Toast.makeText(activity, R.string.report_signature_required_second, Toast.LENGTH_LONG).show();
                                    return unit;
                                }
                            }
                            activity.saveDraft(false);
                            // The draft is saved first, then the export runs in WordReportExportTask,
                            // launched on the activity's lifecycle scope.
                            CoroutineUtils.launch(AppUtils.getLifecycleScope(activity), null, new WordReportExportTask(activity, report, null), 3);
                        } else {
                            // Reached when the first signature id is null or blank, whatever the
                            // names are; nothing is saved or exported.
                            Toast.makeText(activity, R.string.report_signature_required_single, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
        }
        // Each path, including those that only show a toast, ends by returning Unit.
        return unit;
    }
}
