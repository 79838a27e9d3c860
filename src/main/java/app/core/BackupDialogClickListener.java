package app.core;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.zalvorio.cam.ProjectDashboardActivity;
import com.zalvorio.cam.data.ProjectEntity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The confirm button of a deleted record's dialog on the dashboard. Built as (activity, backup) it
 * restores the record into the project; built as (backup, activity) it deletes the backup for good.
 */
public final class BackupDialogClickListener implements DialogInterface.OnClickListener {
    public final ProjectDashboardActivity activity;
    public final ProjectBundle backup;
    public final boolean restore;

    public BackupDialogClickListener(ProjectDashboardActivity activity, ProjectBundle backup) {
        this.activity = activity;
        this.backup = backup;
        this.restore = true;
    }

    public BackupDialogClickListener(ProjectBundle backup, ProjectDashboardActivity activity) {
        this.activity = activity;
        this.backup = backup;
        this.restore = false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProjectEntity project = activity.project;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> {
                    if (restore) {
                        // Without a loaded project there is nothing to restore into.
                        return project == null ? kotlin.Unit.INSTANCE
                                : new RestoreRecordTask(activity, project, backup).run(continuation);
                    }
                    return activity.deleteBackupForever(backup, continuation);
                });
    }
}
