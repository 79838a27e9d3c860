/*
 * One listener class serves several selector buttons; the kind fixed at construction picks what
 * onClick does.
 */
package core;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.core.DeletedProjectsDialogKt;

import com.zalvorio.cam.CreateProjectActivity;
import com.zalvorio.cam.ProjectSelectorActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/** Selector buttons by kind: 0 back, 1 new project, 2 the deleted projects to restore. */
public final class ProjectSelectorClickListener implements View.OnClickListener {
    public final ProjectSelectorActivity activity;
    public final int kind;

    public ProjectSelectorClickListener(ProjectSelectorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The creation screen opens on top of the selector without finishing it.
                activity.startActivity(new Intent(activity, CreateProjectActivity.class));
                break;
            // Every kind other than 0 and 1 lands here. The coroutine runs in the activity's
            // lifecycle scope, so it is cancelled when the activity is destroyed, and
            // showDeletedProjects is a suspend call given the coroutine's continuation.
            default:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (scope, continuation) -> DeletedProjectsDialogKt.showDeletedProjects(activity, continuation));
                break;
        }
    }
}
