/*
 * Edits the entries of one category within one project. onCreate needs a project_id extra and
 * finishes without one; the category extra falls back to LIFE_FORM, and it picks the toolbar
 * title, the hint text and the starting color of the add-entry picker. The adapter and the color
 * picker receive EditorCallback instances told apart by index, the add button an
 * EditorClickListener, and reloadItems refills the adapter's list from CategoryPresets on create
 * and on every resume.
 */
package com.zalvorio.cam;

import app.core.Category;
import app.core.CategoryEntryAdapter;
import app.core.CategoryPresets;
import app.core.ColorUtils;
import app.core.EditorCallback;
import app.core.EditorClickListener;
import app.core.FontHolder;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityCategoryEditorBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import shared.AppHelpers;

public final class CategoryEditorActivity extends AppCompatActivity {
    public static final int $stable = 0;
    public ActivityCategoryEditorBinding binding;
    public String projectId;
    public Category category;
    public CategoryEntryAdapter adapter;
    /**
     * Set again in onCreate from the chosen category and passed as the picker's starting color.
     */
    public int titleRes = ColorUtils.getCategoryColor(Category.LIFE_FORM);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("project_id");
        // Finishing here returns before the binding or adapter exist.
        if (stringExtra == null) {
            finish();
            return;
        }
        this.projectId = stringExtra;
        String stringExtra2 = getIntent().getStringExtra("category");
        // A missing extra means LIFE_FORM; any other string must exactly match a Category constant
        // name.
        this.category = Category.valueOf(stringExtra2 == null ? "LIFE_FORM" : stringExtra2);
        this.titleRes = ColorUtils.getCategoryColor(this.category);

        binding = ActivityCategoryEditorBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);
        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(binding.categoryEditorToolbar, false, false, 0, 0, 1018);
        LinearLayout rootLayout = binding.rootLayout;
        AppHelpers.applyInsetsPadding(rootLayout, false, true, 0, 0, 988);
        String title = CategoryPresets.categoryTitle(this, this.category);
        binding.categoryEditorToolbar.setTitle(title);
        binding.categoryEditorToolbar.setNavigationOnClickListener(new EditorClickListener(this, 0));
        String hint;
        // Chosen by ordinal, so reordering the Category constants changes which hint each one
        // gets; ordinals 0 and 1 share the generic add hint, and any ordinal past 4 throws.
        switch (this.category.ordinal()) {
            case 0:
            case 1:
                hint = getString(R.string.category_add_hint);
                break;
            case 2:
                hint = getString(R.string.category_editor_life_form_hint);
                break;
            case 3:
                hint = getString(R.string.category_editor_condition_hint);
                break;
            case 4:
                hint = getString(R.string.category_editor_note_hint);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        binding.categoryEditorHint.setText(hint);
        this.adapter = new CategoryEntryAdapter(new EditorCallback(this, 0), new EditorCallback(this, 1));
        binding.categoryEditorList.setLayoutManager(new LinearLayoutManager(this));
        binding.categoryEditorList.setAdapter(this.adapter);
        FontHolder.setupColorPicker(this, binding.categoryAddColorPicker, this.titleRes, new EditorCallback(this, 2));
        binding.categoryAddButton.setOnClickListener(new EditorClickListener(this, 1));
        this.reloadItems();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The adapter is null when onCreate finished early for a missing project_id, so the reload
        // would fail.
        if (this.adapter != null) {
            this.reloadItems();
        }
    }

    /**
     * Refills the adapter's existing list in place instead of replacing it, which needs that list
     * to be an ArrayList, then redraws every row.
     */
    public final void reloadItems() {
        CategoryEntryAdapter localCategoryEntryAdapter = this.adapter;
        List entries = CategoryPresets.loadEntries(this, this.projectId, this.category);
        ArrayList items = (ArrayList) localCategoryEntryAdapter.items;
        items.clear();
        items.addAll(entries);
        localCategoryEntryAdapter.notifyDataSetChanged();
    }
}
