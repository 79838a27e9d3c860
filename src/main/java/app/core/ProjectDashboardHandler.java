/*
 * One function object serves five dashboard actions, chosen by actionType at construction. Value 0
 * opens the tree form for a record, 1 confirms and then deletes a record, and 2 opens the camera
 * to attach a photo to a record. Value 3 confirms a backup restore, and any other value confirms a
 * backup deletion. Each branch casts its argument, checks it for null, then starts an activity or
 * shows a dialog on the stored activity and returns Unit.
 */
package app.core;

import android.content.Intent;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.ProjectDashboardActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.data.TreeRecordEntity;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ProjectDashboardHandler implements Function1<Object, Object>
{
    /**
     * Selects the branch in invoke and stays fixed for the handler's lifetime, so each action
     * needs its own instance.
     */
    public final int actionType;

    public final ProjectDashboardActivity activity;

    public ProjectDashboardHandler(final ProjectDashboardActivity activity, final int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object o) {
        final Unit unit = Unit.INSTANCE;
        final ProjectDashboardActivity activity = this.activity;
        switch (actionType) {
            case 0: {
                final TreeRecordEntity record = (TreeRecordEntity) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(record, "record");
                // Dereferences the activity so a null one fails here with NullPointerException,
                // before any intent or dialog is built.
                activity.getClass();
                // Extras are looked up by key on the receiving side, so the key strings here and
                // in the reader must match exactly.
                final Intent intent = new Intent(activity, TreeFormActivity.class);
                intent.putExtra("project_id", record.projectId);
                intent.putExtra("record_id", record.id);
                intent.putExtra("photo_path", record.photoPath);
                intent.putExtra("photo_number", record.photoNumber);
                intent.putExtra("return_to", "tree_list");
                activity.startActivity(intent);
                return unit;
            }
            case 1: {
                final Object[] args = new Object[1];
                final TreeRecordEntity record = (TreeRecordEntity) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(record, "record");
                activity.getClass();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final String title = activity.getString(R.string.delete_record_title);
                builder.setTitle(title);
                // The delete message is formatted with the record's label as its only argument.
                args[0] = PageRanges.recordLabel(record);
                builder.setMessage(activity.getString(R.string.delete_record_message, args));
                // The record is deleted only if the user taps delete. The cancel button gets no
                // listener.
                builder.setPositiveButton(R.string.delete, (dialog, which) -> BuildersKt.launch(
                        LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> activity.deleteRecordEverywhere(record, continuation)));
                // A null listener lets the cancel button just close the dialog with no further
                // action.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return unit;
            }
            case 2: {
                final TreeRecordEntity record = (TreeRecordEntity) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(record, "record");
                activity.getClass();
                // By class name: the camera screen joins the build after this one.
                final Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("project_id", record.projectId);
                intent.putExtra("attach_to_record_id", record.id);
                // The camera gets the same record label used in the dialogs, and its photo number
                // comes from PageRanges.getStartPage.
                intent.putExtra("tree_number_text", PageRanges.recordLabel(record));
                intent.putExtra("photo_number", PageRanges.getStartPage(record));
                activity.startActivity(intent);
                return unit;
            }
            case 3: {
                final Object[] args = new Object[1];
                final ProjectBundle backup = (ProjectBundle) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(backup, "backup");
                activity.getClass();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.restore_record_title);
                args[0] = PageRanges.recordLabel(backup.getRecord());
                final String message = activity.getString(R.string.restore_record_message, args);
                builder.setMessage(message);
                // The arguments run activity then backup, the reverse of the delete branch, so a
                // different constructor of the listener is chosen.
                builder.setPositiveButton(R.string.restore_action, new BackupDialogClickListener(activity, backup));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return unit;
            }
            // Every actionType outside 0 to 3 ends here, so an unexpected value shows the
            // delete-backup dialog.
            default: {
                final Object[] args = new Object[1];
                final ProjectBundle backup = (ProjectBundle) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(backup, "backup");
                activity.getClass();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.delete_backup_title);
                args[0] = PageRanges.recordLabel(backup.getRecord());
                final String message = activity.getString(R.string.delete_backup_message, args);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.delete, new BackupDialogClickListener(backup, activity));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return unit;
            }
        }
    }
}
