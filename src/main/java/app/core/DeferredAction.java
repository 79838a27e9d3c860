package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.ScaleGestureDetector;
import android.widget.Switch;
import android.widget.Toast;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.ExportActivity;
import com.zalvorio.cam.FieldSettingsActivity;
import com.zalvorio.cam.PhotoCalibrationActivity;
import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportPreviewActivity;
import com.zalvorio.cam.TreeMapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One thunk class serves several deferred actions chosen by kind; the target must have the type
 * each case casts to, or invoke throws ClassCastException.
 */
public final class DeferredAction implements Thunk {

    public final int kind;

    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.core.Thunk
    public final Object invoke() {
        UnitValue unitValue = UnitValue.INSTANCE;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CameraActivity cameraActivity = (CameraActivity) obj;
                // Builds a pinch-zoom detector bound to the camera screen.
                return new ScaleGestureDetector(cameraActivity, new PinchZoomListener(cameraActivity, 1));
            case 1:
                // Returns the target switch unchanged.
                return (Switch) obj;
            case 2:
                ((FieldSettingsActivity) obj).refreshSettings();
                return unitValue;
            case 3:
                ((Thunk) obj).invoke();
                return unitValue;
            case 4:
                ((PhotoCalibrationActivity) obj).updateResultText();
                return unitValue;
            case 5:
                // The boolean from delete is ignored, so a missing or locked file fails silently.
                new File((String) obj).delete();
                return unitValue;
            case 6:
                ReportPreviewActivity reportPreviewActivity = (ReportPreviewActivity) obj;
                reportPreviewActivity.getClass();
                // All-files access exists only from API 30; below that, export starts directly.
                if (Build.VERSION.SDK_INT >= 30 ? !Environment.isExternalStorageManager() : false) {
                    Toast.makeText(reportPreviewActivity, R.string.report_export_storage_needed, 1).show();
                    if (Build.VERSION.SDK_INT >= 30) {
                        // Opens the system screen that grants all-files access; export does not
                        // resume afterwards, so the user must start it again.
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + reportPreviewActivity.getPackageName()));
                        reportPreviewActivity.startActivity(intent);
                    }
                } else {
                    CoroutineUtils.launch(LifecycleScopes.getLifecycleScope(reportPreviewActivity), null, new ExportCoroutine(reportPreviewActivity, null), 3);
                }
                return unitValue;
            case 7:
                // Splits the report content width among columns by fixed per-key weights.
                RegressionSolver regressionSolver = (RegressionSolver) obj;
                float width = ((PdfReportWriter) regressionSolver.canvas).contentWidth;
                ArrayList columns = (ArrayList) regressionSolver.columns;
                // No columns gives an empty array and avoids dividing by a zero total weight.
                if (columns.isEmpty()) {
                    return new float[0];
                }
                ArrayList weights = new ArrayList(CollectionSizes.collectionSizeOrDefault(columns, 10));
                Iterator columnIterator = columns.iterator();
                while (columnIterator.hasNext()) {
                    String key = ((ReportItem) columnIterator.next()).key;
                    float weight;
                    switch (key) {
                        case "treeNumber":
                            weight = 0.55f;
                            break;
                        case "species":
                            weight = 1.55f;
                            break;
                        case "diameter01":
                            weight = 0.95f;
                            break;
                        case "diameter13":
                            weight = 0.95f;
                            break;
                        case "condition":
                            weight = 1.05f;
                            break;
                        case "note":
                            weight = 1.9f;
                            break;
                        // Unknown keys get a neutral weight of 1.0.
                        default:
                            weight = 1.0f;
                            break;
                    }
                    weights.add(Float.valueOf(weight));
                }
                float totalWeight = 0.0f;
                Iterator weightIterator = weights.iterator();
                while (weightIterator.hasNext()) {
                    totalWeight += ((Number) weightIterator.next()).floatValue();
                }
                // Each column gets its share of the width in proportion to its weight.
                float[] columnWidths = new float[columns.size()];
                int size = columns.size();
                for (int i = 0; i < size; i++) {
                    // Example: treeNumber (0.55) and note (1.9) over width 490 give total 2.45 and
                    // widths 110 and 380.
                    columnWidths[i] = (((Number) weights.get(i)).floatValue() * width) / totalWeight;
                }
                return columnWidths;
            default:
                // Markers are refreshed only once a cluster filter has been set.
                TreeMapActivity treeMapActivity = (TreeMapActivity) obj;
                if (treeMapActivity.clusterFilter != null) {
                    treeMapActivity.refreshMarkers();
                }
                return unitValue;
        }
    }
}
