/*
 * Lets the user pick the active project from a list and manages deleted-project backups. The
 * chosen project id is kept in the "selected_project" preferences under "project_id". onCreate and
 * onResume read it into selectedProjectId and into the adapter, while selectProject writes it back
 * and returns it to the calling screen. Tapping a row opens showProjectActions, whose buttons hand
 * off to ProjectActionHandler; the backup dialogs hand off to BackupActionListener.
 * ProjectListLoader loads the list on the lifecycle scope, started in onCreate and again on every
 * resume.
 */
package com.zalvorio.cam;

import app.core.AppUtils;
import app.core.BackupActionListener;
import app.core.CoroutineUtils;
import app.core.DeletedProjectBackup;
import app.core.ProjectActionHandler;
import core.ProjectAdapter;
import app.core.ProjectListLoader;
import core.ProjectSelectorClickListener;
import app.core.ViewInsetsKt;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityProjectSelectorBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ProjectSelectorActivity extends AppCompatActivity {
    public static final int DEFAULT_OPTION = 0;
    public ActivityProjectSelectorBinding binding;
    public String selectedProjectId;
    public ProjectAdapter projectAdapter;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityProjectSelectorBinding inflatedBinding = ActivityProjectSelectorBinding.inflate(getLayoutInflater());
        this.binding = inflatedBinding;
        ActivityProjectSelectorBinding activityProjectSelectorBinding = null;
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflatedBinding = null;
        }
        setContentView(inflatedBinding.rootView);
        ViewInsetsKt.applyEdgeToEdge(this);
        ActivityProjectSelectorBinding activityProjectSelectorBinding2 = this.binding;
        if (activityProjectSelectorBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityProjectSelectorBinding2 = null;
        }
        ViewInsetsKt.applyPaddingInset(activityProjectSelectorBinding2.selectorToolbar);
        // getString returns null when no project has been stored; that null goes to the adapter as
        // is.
        String string = getSharedPreferences("selected_project", 0).getString("project_id", null);
        this.selectedProjectId = string;
        // The row callback returns Unit because the adapter takes a Kotlin function; each tap
        // opens the action dialog for the tapped project.
        this.projectAdapter = new ProjectAdapter(string, project -> {
            showProjectActions((ProjectEntity) project);
            return Unit.INSTANCE;
        });
        ActivityProjectSelectorBinding activityProjectSelectorBinding3 = this.binding;
        if (activityProjectSelectorBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityProjectSelectorBinding3 = null;
        }
        activityProjectSelectorBinding3.selectorProjectsList.setLayoutManager(new LinearLayoutManager(this));
        ActivityProjectSelectorBinding activityProjectSelectorBinding4 = this.binding;
        if (activityProjectSelectorBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityProjectSelectorBinding4 = null;
        }
        ProjectAdapter adapter = this.projectAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            adapter = null;
        }
        activityProjectSelectorBinding4.selectorProjectsList.setAdapter(adapter);
        ActivityProjectSelectorBinding activityProjectSelectorBinding5 = this.binding;
        if (activityProjectSelectorBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityProjectSelectorBinding5 = null;
        }
        // ProjectSelectorClickListener codes: 0 for the back button, 1 for new project, 2 for
        // restore.
        activityProjectSelectorBinding5.btnBack.setOnClickListener(new ProjectSelectorClickListener(this, 0));
        ActivityProjectSelectorBinding activityProjectSelectorBinding6 = this.binding;
        if (activityProjectSelectorBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityProjectSelectorBinding6 = null;
        }
        activityProjectSelectorBinding6.selectorNewProjectButton.setOnClickListener(new ProjectSelectorClickListener(this, 1));
        ActivityProjectSelectorBinding activityProjectSelectorBinding7 = this.binding;
        if (activityProjectSelectorBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            activityProjectSelectorBinding = activityProjectSelectorBinding7;
        }
        activityProjectSelectorBinding.selectorRestoreButton.setOnClickListener(new ProjectSelectorClickListener(this, 2));
        loadProjects();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rereading on each resume picks up a selection stored while this screen was stopped. The
        // adapter gets the new value, and notifyDataSetChanged redraws every row.
        String string = getSharedPreferences("selected_project", 0).getString("project_id", null);
        this.selectedProjectId = string;
        ProjectAdapter adapter = this.projectAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            adapter = null;
        }
        adapter.selectedProjectId = string;
        adapter.notifyDataSetChanged();
        // onResume follows onCreate, so on first start loadProjects is launched twice.
        loadProjects();
    }

    public final void loadProjects() {
        // The list is loaded by ProjectListLoader in the activity's lifecycle scope.
        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new ProjectListLoader(this, null), 3);
    }

    public final void selectProject(ProjectEntity projectEntity) {
        String str = projectEntity.id;
        // Kotlin's checkNotNullExpressionValue throws if the id is null, before anything is stored
        // or returned.
        Intrinsics.checkNotNullExpressionValue(str, "projectId");
        // apply writes asynchronously, so finish does not wait for the disk write, yet later reads
        // through the same SharedPreferences already see the new id.
        getSharedPreferences("selected_project", 0).edit().putString("project_id", str).apply();
        Intent intent = new Intent();
        intent.putExtra("result_project_id", projectEntity.id);
        // -1 is Activity.RESULT_OK; the caller reads the id from the "result_project_id" extra.
        setResult(-1, intent);
        finish();
    }

    /**
     * Offers select and delete for a tapped project; the hint says whether it is already the
     * selected one. The neutral button only dismisses.
     */
    public final void showProjectActions(ProjectEntity project) {
        Intrinsics.checkNotNullParameter(project, "project");
        // areEqual is null-safe, so with no stored selection every project counts as inactive and
        // gets the select hint.
        boolean isActive = Intrinsics.areEqual(project.id, selectedProjectId);
        // ProjectActionHandler code 0 backs the select button and code 1 the delete button, each
        // holding this project.
        new AlertDialog.Builder(this)
                .setTitle(project.address)
                .setMessage(isActive ? getString(R.string.project_action_active_hint)
                        : getString(R.string.project_action_select_hint))
                .setPositiveButton(R.string.action_select_project, new ProjectActionHandler(this, project, 0))
                .setNegativeButton(R.string.delete, new ProjectActionHandler(this, project, 1))
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    /** Actions on one deleted-project backup; which is the tapped position in entries. */
    public final void showDeletedProjectActions(List<DeletedProjectBackup> entries, int which) {
        // get throws IndexOutOfBoundsException when which is outside entries; the message below is
        // formatted with the backup's tree count.
        DeletedProjectBackup entry = entries.get(which);
        new AlertDialog.Builder(this)
                .setTitle(entry.project.address)
                .setMessage(getString(R.string.deleted_project_action_message, entry.treeCount))
                .setPositiveButton(R.string.restore_action, (d, w) -> restoreDeletedProject(entry))
                .setNegativeButton(R.string.delete_backup_permanently, (d, w) -> deleteDeletedProjectBackup(entry))
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    /** Asks before restoring; the confirmed restore runs as BackupActionListener type 3. */
    public final void restoreDeletedProject(DeletedProjectBackup entry) {
        // onClick is called directly with a null dialog and 0 as the position, so
        // BackupActionListener code 1 cannot depend on either argument.
        new BackupActionListener(this, entry, 1).onClick(null, 0);
    }

    /** Asks before deleting the backup for good; the confirmed delete runs as type 0. */
    public final void deleteDeletedProjectBackup(DeletedProjectBackup entry) {
        // Same direct call as in restoreDeletedProject, with a null dialog and position 0, here
        // for code 2.
        new BackupActionListener(this, entry, 2).onClick(null, 0);
    }
}
