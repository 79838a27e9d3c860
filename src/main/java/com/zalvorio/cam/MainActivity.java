/*
 * Hosts the project list screen: it applies window insets, wires the buttons for camera settings,
 * export, about and new project, and shows projects through a ProjectAdapter. A tap on a project
 * opens the camera for that project's id, and the second adapter callback opens the edit dialog.
 * Adding or editing a project then calls refreshProjects. Each resume launches an
 * AdapterRefreshCoroutine in the activity's lifecycle scope, and the integrity check runs on
 * create and on every resume in non-debuggable builds.
 */
package com.zalvorio.cam;

import app.core.AdapterRefreshCoroutine;
import app.core.AppUtils;
import app.core.CoroutineUtils;
import app.core.MainClickListener;
import app.core.ReportHelpers;
import app.core.ViewInsetsKt;
import core.ProjectAdapter;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityMainBinding;

import kotlin.Unit;

public final class MainActivity extends AppCompatActivity {

    public ActivityMainBinding binding;
    public ProjectAdapter projectsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ViewInsetsKt.applyEdgeToEdge(this);

        // The dimension resources are converted to whole pixels before they are used as inset
        // paddings and margins.
        int screenPadding = getResources().getDimensionPixelSize(R.dimen.padding_screen);
        int compactPadding = getResources().getDimensionPixelSize(R.dimen.padding_compact);

        ViewInsetsKt.applyPaddingInset(binding.projectsPageTitle, true, false, screenPadding);
        ViewInsetsKt.applyPaddingInset(binding.projectsList, false, true);
        ViewInsetsKt.applyMarginInset(binding.addProjectFab, compactPadding);
        ViewInsetsKt.applyMarginInset(binding.aboutAppLink, screenPadding);

        // This tests the FLAG_DEBUGGABLE bit, so the check is skipped in debuggable builds;
        // onResume repeats it each time the screen returns.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(this);
        }

        setTitle(getString(R.string.projects));

        binding.cameraSettingsButton.setOnClickListener(v -> CameraSettingsActivity.Companion.start(this));
        binding.exportProjectButton.setOnClickListener(new MainClickListener(this, 1));

        projectsAdapter = new ProjectAdapter(
            // The camera and about screens are started by class name: they join the build after this one.
            project -> CameraActivity.Companion.start(this, project.id),
            project -> ProjectMutationDialogsKt.showEditProjectDialog(this, project.id, project.address, project.createdAt, this::refreshProjects)
        );

        binding.projectsList.setLayoutManager(new LinearLayoutManager(this));
        binding.projectsList.setAdapter(projectsAdapter);

        binding.addProjectFab.setOnClickListener(v ->
            ProjectMutationDialogsKt.showAddProjectDialog(this, (name, createdAt) -> {
                // The project is stored before refreshProjects runs, so the refresh already
                // includes it.
                ProjectStorage.INSTANCE.addProject(this, name, createdAt);
                refreshProjects();
                return Unit.INSTANCE;
            })
        );
        binding.aboutAppLink.setOnClickListener(v -> AboutAppActivity.Companion.start(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            ReportHelpers.enforceAppIntegrity(this);
        }
        // Because this runs on every resume, including the first one right after onCreate, the
        // coroutine work is not repeated in onCreate.
        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new AdapterRefreshCoroutine(this, null), 3);
    }

    /** Reloads the project list, as on every resume. */
    public void refreshProjects() {
        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new AdapterRefreshCoroutine(this, null), 3);
    }
}
