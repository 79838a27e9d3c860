/*
 * Lists one project's form fields and settings in a single RecyclerView so that each one can be
 * edited. onCreate reads the project id, builds a FieldSettingsAdapter with a callback, and wires the
 * add-custom-field button. Both the adapter callback and the dialog callback run refreshSettings,
 * which rebuilds the whole list from ProjectFormPrefs and replaces the adapter's items. The rows
 * always come in this order: built-in fields in FIELD_KEYS order, then the diameter-measure and
 * photo-required settings, then custom fields.
 */
package com.zalvorio.cam;

import app.core.FieldDefinition;
import app.core.ProjectFormPrefs;
import app.core.SettingMode;
import app.core.FieldSettingsAdapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityFieldSettingsBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import shared.AppHelpers;

public final class FieldSettingsActivity extends AppCompatActivity {

    public ActivityFieldSettingsBinding binding;
    public FieldSettingsAdapter adapter;
    public String projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        projectId = getIntent().getStringExtra("project_id");
        // Without a project id there is nothing to edit, so the activity finishes before inflating
        // anything; binding and adapter stay null and refreshSettings is never reached.
        if (projectId == null) {
            finish();
            return;
        }

        ProjectFormPrefs.ensureLoaded(this, projectId);

        binding = ActivityFieldSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(binding.fieldSettingsToolbar, false, false, 0, 0, 1018);
        AppHelpers.applyInsetsPadding(binding.getRoot(), false, true, 0, 0, 988);

        binding.fieldSettingsToolbar.setNavigationOnClickListener(v -> finish());

        // The lambda returns Unit.INSTANCE to satisfy the Kotlin function type the adapter takes;
        // its only work is rebuilding the list.
        adapter = new FieldSettingsAdapter(projectId, () -> {
            refreshSettings();
            return Unit.INSTANCE;
        });
        
        binding.fieldSettingsList.setLayoutManager(new LinearLayoutManager(this));
        binding.fieldSettingsList.setAdapter(adapter);

        // refreshSettings is handed to the dialog so that a newly added custom field appears
        // without reopening the screen.
        binding.addCustomFieldButton.setOnClickListener(v -> ProjectFormPrefsHelper.showAddCustomFieldDialog(this, projectId, this::refreshSettings));

        // This fills the list for the first time; after this, only the callbacks rebuild it.
        refreshSettings();
    }

    public void refreshSettings() {
        ProjectFormPrefs.ensureLoaded(this, projectId);

        List<FieldDefinition> definitions = new ArrayList<>();
        
        for (String key : ProjectFormPrefs.FIELD_KEYS) {
            String defaultLabel = ProjectFormPrefs.getValue(this, projectId, key);
            boolean defaultEnabled = ProjectFormPrefs.isVisible(this, projectId, key);
            boolean defaultRequired = ProjectFormPrefs.isRequired(this, projectId, key);
            
            // The last argument is true for every built-in and settings row and false for custom
            // rows.
            definitions.add(new FieldDefinition(key, defaultLabel, defaultEnabled, defaultRequired, true));
        }

        // Custom rows are gathered apart so that they can be appended after the two settings rows.
        List<FieldDefinition> customDefinitions = new ArrayList<>();
        List<ProjectFormPrefs.FormField> customFieldEntries = ProjectFormPrefs.getFields(this, projectId);
        for (ProjectFormPrefs.FormField entry : customFieldEntries) {
            customDefinitions.add(new FieldDefinition(
                entry.key,
                entry.label,
                entry.enabled,
                entry.required,
                false
            ));
        }

        String diameterMeasureTitle = getString(R.string.field_diameter_measure_title);
        ProjectFormPrefs.ensureLoaded(this, projectId);
        // A missing key defaults to true, so a project with no stored value shows the
        // diameter-measure button as enabled.
        boolean diameterMeasureEnabled = ProjectFormPrefs.settings(this, projectId)
            .optBoolean("diameter_measure_button_enabled", true);
        // This row uses SettingMode.ENABLED_ONLY with required hard-coded to false.
        definitions.add(new FieldDefinition(
            "setting_diameter_measure_button",
            diameterMeasureTitle,
            diameterMeasureEnabled,
            false,
            true,
            SettingMode.ENABLED_ONLY
        ));

        String photoRequiredTitle = getString(R.string.field_photo_required_title);
        ProjectFormPrefs.ensureLoaded(this, projectId);
        // A missing key defaults to false, so photos count as optional until the setting is saved.
        boolean photoRequired = ProjectFormPrefs.settings(this, projectId)
            .optBoolean("photo_required", false);
        // Here the roles are reversed: enabled is fixed at true, and the stored flag fills the
        // required slot, paired with REQUIRED_ONLY.
        definitions.add(new FieldDefinition(
            "setting_photo_required",
            photoRequiredTitle,
            true,
            photoRequired,
            true,
            SettingMode.REQUIRED_ONLY
        ));

        // Custom fields come after the built-in fields and settings.
        definitions.addAll(customDefinitions);

        // The list is replaced wholesale with notifyDataSetChanged because the rebuild gives no
        // per-row diff; adding one custom field rebinds every built-in, settings and custom row.
        adapter.items.clear();
        adapter.items.addAll(definitions);
        adapter.notifyDataSetChanged();
    }
}
