/*
 * Handles a button press in the project selector's dialog. Depending on mode, it either passes the
 * project straight back to the activity or starts a deletion coroutine in the activity's lifecycle
 * scope.
 */
package app.core;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.zalvorio.cam.ProjectSelectorActivity;
import com.zalvorio.cam.data.ProjectEntity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Buttons of the selector's project dialog: mode 0 selects the project, mode 1 deletes it with a backup. */
public final class ProjectActionHandler implements DialogInterface.OnClickListener {
    public final ProjectSelectorActivity activity;
    public final ProjectEntity project;
    public final int mode;

    public ProjectActionHandler(ProjectSelectorActivity activity, ProjectEntity project, int mode) {
        this.activity = activity;
        this.project = project;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            activity.selectProject(project);
            return;
        }
        // Any mode other than 0 takes the delete path. The coroutine runs in the activity's
        // lifecycleScope, so it is cancelled if the activity is destroyed before deletion
        // finishes.
        ProjectDeleter deleter = new ProjectDeleter(activity, project);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> deleter.delete(continuation));
    }
}
