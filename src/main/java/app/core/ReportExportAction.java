/*
 * Starts the report export from the preview screen, or first asks for all-files access when the
 * app lacks it. invoke returns the shared unit value in both cases.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportPreviewActivity;

/** The report preview's export button (moved out of DeferredAction, kind 6). */
public final class ReportExportAction {

    public final ReportPreviewActivity target;

    public ReportExportAction(ReportPreviewActivity target) {
        this.target = target;
    }

    public final Object invoke() {
        UnitValue unitValue = UnitValue.INSTANCE;
        ReportPreviewActivity reportPreviewActivity = this.target;
        reportPreviewActivity.getClass();
        // Android 11 (API 30) and later need all-files access before export, while older versions
        // start the export right away. Without that access, the user sees a hint and the system's
        // access screen for this package, and no export starts on this tap.
        if (Build.VERSION.SDK_INT >= 30 ? !Environment.isExternalStorageManager() : false) {
            Toast.makeText(reportPreviewActivity, R.string.report_export_storage_needed, Toast.LENGTH_LONG).show();
            if (Build.VERSION.SDK_INT >= 30) {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + reportPreviewActivity.getPackageName()));
                reportPreviewActivity.startActivity(intent);
            }
        } else {
            CoroutineUtils.launch(AppUtils.getLifecycleScope(reportPreviewActivity), null, new ExportCoroutine(reportPreviewActivity, null), 3);
        }
        return unitValue;
    }
}
