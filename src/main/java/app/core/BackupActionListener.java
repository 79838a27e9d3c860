/*
 * Handles a click in the deleted-project backup dialogs. The branch comes from actionType, not
 * from the button pressed. Types 1 and 2 open confirmation dialogs whose positive button is a new
 * instance of this listener, with type 3 to restore or type 0 to delete, so each action takes a
 * choose click and then a confirm click. Type 0, and any type other than 1 or 2, launches a
 * coroutine on the activity's lifecycle scope, which performs the delete or the restore.
 */
package app.core;

import android.content.DialogInterface;

import com.zalvorio.cam.ProjectSelectorActivity;
import com.zalvorio.cam.R;

public final class BackupActionListener implements DialogInterface.OnClickListener {
    /**
     * Branch selector for onClick: 0 deletes, 1 asks to restore, 2 asks to delete, and any other
     * value restores.
     */
    public final int actionType;
    public final ProjectSelectorActivity activity;
    public final DeletedProjectBackup backup;

    public BackupActionListener(ProjectSelectorActivity activity, DeletedProjectBackup backup, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.backup = backup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProjectSelectorActivity activity = this.activity;
        DeletedProjectBackup backup = this.backup;

        // The which argument is never read, so every button that uses this listener does the same
        // thing.
        switch (this.actionType) {
            case 0:
                int defaultOption = ProjectSelectorActivity.DEFAULT_OPTION;

                CoroutineUtils.launch(AppUtils.getLifecycleScope(activity),
                        null, new DeleteBackupContinuation(activity, backup, null), 3);
                break;
            case 1:
                defaultOption = ProjectSelectorActivity.DEFAULT_OPTION;
                activity.getClass();
                MaterialDialogBuilder builder = new MaterialDialogBuilder(activity);

                builder.setTitle(R.string.restore_project_title);

                DialogParams params = (DialogParams) builder.params;
                // The project's address fills the message, which tells the user which project the
                // restore affects.
                params.message = activity.getString(R.string.restore_project_message, backup.project.address);
                // Confirming creates a type 3 listener, which falls into the default branch and
                // starts the restore coroutine.
                builder.setPositiveButton(R.string.restore_action, new BackupActionListener(activity, backup, 3));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            case 2:
                defaultOption = ProjectSelectorActivity.DEFAULT_OPTION;
                activity.getClass();

                builder = new MaterialDialogBuilder(activity);

                builder.setTitle(R.string.delete_project_backup_title);

                params = (DialogParams) builder.params;
                params.message = activity.getString(R.string.delete_project_backup_message, backup.project.address);
                // Confirming creates a type 0 listener, which launches the delete coroutine.
                builder.setPositiveButton(R.string.delete, new BackupActionListener(activity, backup, 0));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            // Reached by type 3 from the restore confirmation, and also by any unexpected type
            // value.
            default:
                defaultOption = ProjectSelectorActivity.DEFAULT_OPTION;
                activity.getClass();

                CoroutineUtils.launch(AppUtils.getLifecycleScope(activity),
                        null, new ProjectRestoreCoroutine(activity, backup, null), 3);
                break;
        }
    }
}
