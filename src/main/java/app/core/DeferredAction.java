/*
 * Runs one of several deferred actions on a stored target, chosen by kind. Kind 1 returns the
 * target cast to Switch. Kind 2 refreshes a FieldSettingsActivity, kind 3 invokes a wrapped Thunk,
 * and kind 5 deletes the file at the target path. Every other kind, such as 0 or 4, refreshes a
 * TreeMapActivity's markers. The side-effect cases return UnitValue.INSTANCE.
 */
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
import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportPreviewActivity;
import com.zalvorio.cam.TreeMapActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class DeferredAction implements Thunk {

    public final int kind;

    /**
     * Its runtime type must match what kind expects, or invoke throws ClassCastException.
     */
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
            case 1:
                // This is the one case that returns the target itself rather than UnitValue.
                return (Switch) obj;
            case 2:
                ((FieldSettingsActivity) obj).refreshSettings();
                return unitValue;
            case 3:
                ((Thunk) obj).invoke();
                return unitValue;
            case 5:
                // The boolean from delete is dropped, so a missing file or a failed delete passes
                // silently.
                new File((String) obj).delete();
                return unitValue;
            default:
                TreeMapActivity treeMapActivity = (TreeMapActivity) obj;
                // With no cluster filter set, this kind does nothing.
                if (treeMapActivity.clusterFilter != null) {
                    treeMapActivity.refreshMarkers();
                }
                return unitValue;
        }
    }
}
