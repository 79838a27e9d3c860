package com.zalvorio.cam;

import app.core.df0;
import app.core.g8;
import app.core.nk0;

import core.ProjectAdapter;
import app.core.ProjectListLoader;
import core.ProjectSelectorClickListener;
import app.core.SwitchCallback;
import app.core.TreeUtils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.databinding.ActivityProjectSelectorBinding;

/**
 * Lists the projects and returns the chosen project id to the caller. The choice is also stored in
 * the "selected_project" preferences.
 */
public final class ProjectSelectorActivity extends AppCompatActivity {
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
            df0.F("binding");
            inflatedBinding = null;
        }
        setContentView(inflatedBinding.rootView);
        TreeUtils.applyEdgeToEdge(this);
        ActivityProjectSelectorBinding activityProjectSelectorBinding2 = this.binding;
        if (activityProjectSelectorBinding2 == null) {
            df0.F("binding");
            activityProjectSelectorBinding2 = null;
        }
        TreeUtils.applyPaddingInset(activityProjectSelectorBinding2.selectorToolbar, false, false, 0, 0, 1018);
        // project_id is null when no project has been chosen yet. The adapter then starts with no
        // selection.
        String string = getSharedPreferences("selected_project", 0).getString("project_id", null);
        this.selectedProjectId = string;
        this.projectAdapter = new ProjectAdapter(string, new SwitchCallback(this, 6));
        ActivityProjectSelectorBinding activityProjectSelectorBinding3 = this.binding;
        if (activityProjectSelectorBinding3 == null) {
            df0.F("binding");
            activityProjectSelectorBinding3 = null;
        }
        activityProjectSelectorBinding3.selectorProjectsList.setLayoutManager(new LinearLayoutManager(1));
        ActivityProjectSelectorBinding activityProjectSelectorBinding4 = this.binding;
        if (activityProjectSelectorBinding4 == null) {
            df0.F("binding");
            activityProjectSelectorBinding4 = null;
        }
        ProjectAdapter adapter = this.projectAdapter;
        if (adapter == null) {
            df0.F("adapter");
            adapter = null;
        }
        activityProjectSelectorBinding4.selectorProjectsList.setAdapter(adapter);
        ActivityProjectSelectorBinding activityProjectSelectorBinding5 = this.binding;
        if (activityProjectSelectorBinding5 == null) {
            df0.F("binding");
            activityProjectSelectorBinding5 = null;
        }
        activityProjectSelectorBinding5.btnBack.setOnClickListener(new ProjectSelectorClickListener(this, 0));
        ActivityProjectSelectorBinding activityProjectSelectorBinding6 = this.binding;
        if (activityProjectSelectorBinding6 == null) {
            df0.F("binding");
            activityProjectSelectorBinding6 = null;
        }
        activityProjectSelectorBinding6.selectorNewProjectButton.setOnClickListener(new ProjectSelectorClickListener(this, 1));
        ActivityProjectSelectorBinding activityProjectSelectorBinding7 = this.binding;
        if (activityProjectSelectorBinding7 == null) {
            df0.F("binding");
        } else {
            activityProjectSelectorBinding = activityProjectSelectorBinding7;
        }
        activityProjectSelectorBinding.selectorRestoreButton.setOnClickListener(new ProjectSelectorClickListener(this, 2));
        loadProjects();
    }

    /**
     * The stored selection is read again on every resume, so a change made elsewhere in the app
     * shows up without restarting this screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        String string = getSharedPreferences("selected_project", 0).getString("project_id", null);
        this.selectedProjectId = string;
        ProjectAdapter adapter = this.projectAdapter;
        if (adapter == null) {
            df0.F("adapter");
            adapter = null;
        }
        // The adapter keeps its own copy of the id, so it must be updated and redrawn along with
        // the field.
        adapter.selectedProjectId = string;
        adapter.notifyDataSetChanged();
        loadProjects();
    }

    public final void loadProjects() {
        // The list is loaded by ProjectListLoader, passed to g8.y together with nk0.k(this).
        g8.y(nk0.k(this), null, new ProjectListLoader(this, null), 3);
    }

    /**
     * The id is written to preferences before finishing, so the selection outlasts this screen
     * even if the caller ignores the result. apply() writes to disk asynchronously, but the new
     * value is visible to readers at once.
     */
    public final void selectProject(ProjectEntity projectEntity) {
        String str = projectEntity.id;
        df0.g(str, "projectId");
        getSharedPreferences("selected_project", 0).edit().putString("project_id", str).apply();
        Intent intent = new Intent();
        intent.putExtra("result_project_id", projectEntity.id);
        // -1 is RESULT_OK. The caller reads the id from "result_project_id".
        setResult(-1, intent);
        finish();
    }
}
