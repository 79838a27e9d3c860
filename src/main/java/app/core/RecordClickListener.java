/*
 * Dialog button handler for CameraActivity that launches one coroutine in the activity's lifecycle
 * scope. Modes 0 and 1 pass the photo file and the tree record's id to attachPhoto and differ only
 * in its fourth argument, false or true. Mode 2 passes the file and a string list to
 * checkDuplicateRecord.
 */
package app.core;

import android.content.DialogInterface;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.io.File;
import java.util.List;

public final class RecordClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CameraActivity activity;
    public final Object data;
    public final File file;

    public RecordClickListener(CameraActivity cameraActivity, TreeRecordEntity treeRecordEntity, File file, int i) {
        this.mode = i;
        this.activity = cameraActivity;
        this.data = treeRecordEntity;
        this.file = file;
    }

    /**
     * The type of data depends on the constructor: the first one stores a TreeRecordEntity, this
     * one a List with mode 2. onClick casts data according to mode.
     */
    public RecordClickListener(CameraActivity cameraActivity, File file, List<String> list) {
        this.mode = 2;
        this.activity = cameraActivity;
        this.file = file;
        this.data = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.data;
        File file = this.file;
        CameraActivity activity = this.activity;
        // The button index i is ignored; only mode decides the action.
        switch (this.mode) {
            case 0:
                int i2 = CameraActivity.DEFAULT_MODE;
                CoroutineUtils.launch(AppUtils.getLifecycleScope(activity), null, (scope, c) -> PhotoAttachCoroutineKt.attachPhoto(activity, ((TreeRecordEntity) obj).id, file, false, false, c), 3);
                return;
            case 1:
                int i3 = CameraActivity.DEFAULT_MODE;
                CoroutineUtils.launch(AppUtils.getLifecycleScope(activity), null, (scope, c) -> PhotoAttachCoroutineKt.attachPhoto(activity, ((TreeRecordEntity) obj).id, file, true, false, c), 3);
                return;
            default:
                int i4 = CameraActivity.DEFAULT_MODE;
                CoroutineUtils.launch(AppUtils.getLifecycleScope(activity), null, (scope, c) -> DuplicateRecordCheckKt.checkDuplicateRecord(activity, file, (List) obj, c), 3);
                return;
        }
    }
}
