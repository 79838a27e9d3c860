package app.core;

import android.content.Intent;

import com.zalvorio.cam.CameraActivity;
import com.zalvorio.cam.ProjectDashboardActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.TreeFormActivity;
import com.zalvorio.cam.data.TreeRecordEntity;

import app.core.d3;
import app.core.df0;
import app.core.dk1;
import app.core.h3;
import app.core.u80;

/**
 * actionType 0 opens a record's form, 1 confirms deleting a record, 2 opens the camera to attach a
 * photo, 3 confirms a restore, and any other value confirms deleting a backup. o must be a
 * TreeRecordEntity for 0 to 2 and a ProjectBundle otherwise.
 */
public final class ProjectDashboardHandler implements u80
{
    public final int actionType;

    public final ProjectDashboardActivity activity;

    public ProjectDashboardHandler(final ProjectDashboardActivity activity, final int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object o) {
        final dk1 unit = dk1.a;
        final ProjectDashboardActivity activity = this.activity;
        switch (actionType) {
            case 0: {
                final TreeRecordEntity record = (TreeRecordEntity) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                df0.g(record, "record");
                // The only effect of getClass() here is throwing if activity is null.
                activity.getClass();
                final Intent intent = new Intent(activity, TreeFormActivity.class);
                // Opens the existing record with its project, id, photo path and photo number.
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
                df0.g(record, "record");
                activity.getClass();
                final h3 builder = new h3(activity);
                final String title = activity.getString(R.string.delete_record_title);
                final d3 params = (d3) builder.e;
                params.d = title;
                // The single argument fills the format placeholder in the message string.
                args[0] = PageRanges.INSTANCE.recordLabel(record);
                params.f = activity.getString(R.string.delete_record_message, args);
                // The record is deleted only if the user taps delete, through DialogClickHandler
                // case 6. The cancel button gets no listener.
                builder.d(R.string.delete, new DialogClickHandler(activity, record, 6));
                builder.c(R.string.cancel, null);
                builder.f();
                return unit;
            }
            case 2: {
                final TreeRecordEntity record = (TreeRecordEntity) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                df0.g(record, "record");
                activity.getClass();
                final Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("project_id", record.projectId);
                intent.putExtra("attach_to_record_id", record.id);
                intent.putExtra("tree_number_text", PageRanges.INSTANCE.recordLabel(record));
                // Takes the photo number from the record's start page, not from photoNumber as
                // case 0 does.
                intent.putExtra("photo_number", PageRanges.getStartPage(record));
                activity.startActivity(intent);
                return unit;
            }
            case 3: {
                final Object[] args = new Object[1];
                final ProjectBundle backup = (ProjectBundle) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                df0.g(backup, "backup");
                activity.getClass();
                final h3 builder = new h3(activity);
                builder.e(R.string.restore_record_title);
                args[0] = PageRanges.INSTANCE.recordLabel(backup.record);
                final String message = activity.getString(R.string.restore_record_message, args);
                ((d3) builder.e).f = message;
                // Arguments come in the order (activity, backup), which is the reverse of the
                // delete case. Each order selects a different constructor, so keep both as
                // written.
                builder.d(R.string.restore_action, new BackupDialogClickListener(activity, backup));
                builder.c(R.string.cancel, null);
                builder.f();
                return unit;
            }
            default: {
                final Object[] args = new Object[1];
                final ProjectBundle backup = (ProjectBundle) o;
                final int defaultValue = ProjectDashboardActivity.DEFAULT_VALUE;
                df0.g(backup, "backup");
                activity.getClass();
                final h3 builder = new h3(activity);
                builder.e(R.string.delete_backup_title);
                args[0] = PageRanges.INSTANCE.recordLabel(backup.record);
                final String message = activity.getString(R.string.delete_backup_message, args);
                ((d3) builder.e).f = message;
                // (backup, activity) picks the other constructor from the restore case, so the
                // order must not be swapped.
                builder.d(R.string.delete, new BackupDialogClickListener(backup, activity));
                builder.c(R.string.cancel, null);
                builder.f();
                return unit;
            }
        }
    }
}
