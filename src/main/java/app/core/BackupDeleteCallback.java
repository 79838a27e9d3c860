/*
 * Handles a backup row's delete button by building a confirmation dialog that describes the
 * snapshot the same way the row does. Only the dialog's delete button removes the files, then
 * reloads the backup list and shows a toast.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.zalvorio.cam.BackupManagerActivity;
import com.zalvorio.cam.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The backup manager's delete button (moved out of SwitchCallback and DialogClickHandler, kind 0): asks before the backup goes. */
public final class BackupDeleteCallback implements UnaryFunction {
    public final BackupManagerActivity activity;

    public BackupDeleteCallback(BackupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        BackupSnapshot snapshot = (BackupSnapshot) p1;
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        BackupManagerActivity this_ = activity;
        MaterialDialogBuilder builder = new MaterialDialogBuilder((Context) this_);
        builder.setTitle(R.string.auto_backup_delete_title);
        // The date pattern and megabyte division match BackupAdapter's row text, so the dialog
        // names the backup as the list shows it.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        // Size in megabytes as a double, e.g. 5242880 bytes gives 5.0.
        String item = this_.getString(R.string.auto_backup_item_fmt, new Object[]{dateFormat.format(new Date(snapshot.createdAt)), snapshot.name, snapshot.description, snapshot.sizeBytes / 1048576.0D});
        Intrinsics.checkNotNullExpressionValue(item, "getString(...)");
        String message = this_.getString(R.string.auto_backup_delete_message, new Object[]{item});
        DialogParams params = builder.params;
        params.message = message;
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            // Moved out of DialogClickHandler, kind 0.
            BackupFiles.delete(snapshot.id);
            // Reloading after the delete makes the list drop the removed row before the toast
            // appears.
            activity.reloadBackups();
            Toast.makeText(activity, R.string.auto_backup_deleted, Toast.LENGTH_SHORT).show();
        });
        builder.show();
        // Returns the unit value that the UnaryFunction contract expects in place of a result.
        return UnitValue.INSTANCE;
    }
}
