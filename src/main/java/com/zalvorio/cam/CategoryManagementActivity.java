/*
 * Shows the category menu for one project and opens CategoryEditorActivity for a chosen category.
 * onCreate needs a project_id extra, runs CategoryPresets.migrate for it, then binds a
 * CategoryListAdapter over the shared category list whose tap callback launches the editor. A
 * start_category extra opens that editor at once, but only for a valid name that is also in the
 * shared list. onResume redraws the list so edits made in the editor show on return.
 */
package com.zalvorio.cam;

import app.core.Category;
import app.core.CategoryListAdapter;
import app.core.CategoryPresets;
import app.core.ResultFailure;
import app.core.ManagementClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.databinding.ActivityCategoryManagementBinding;

import shared.AppHelpers;

import kotlin.Unit;

public final class CategoryManagementActivity extends AppCompatActivity {
    public static final int $stable = 0;
    public ActivityCategoryManagementBinding binding;
    public String projectId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = this.getIntent().getStringExtra("project_id");
        // Returning here leaves binding null, which onResume checks for.
        if (stringExtra == null) {
            this.finish();
            return;
        }
        this.projectId = stringExtra;
        // Runs before the adapter is built, so the list binds after migration for this project.
        CategoryPresets.migrate(this, stringExtra);

        binding = ActivityCategoryManagementBinding.inflate(this.getLayoutInflater());
        setContentView(binding.rootLayout);
        AppHelpers.applyEdgeToEdge(this);
        AppHelpers.applyInsetsPadding(binding.categoryToolbar, false, false, 0, 0, 1018);
        LinearLayout rootLayout = binding.rootLayout;
        AppHelpers.applyInsetsPadding(rootLayout, false, false, 0, 0, 1020);
        binding.categoryToolbar.setNavigationOnClickListener(new ManagementClickListener(this, 0));
        binding.fieldSettingsCard.setOnClickListener(new ManagementClickListener(this, 1));

        // The adapter gets the shared CategoryPresets.categories list itself, not a copy made
        // here.
        RecyclerView.Adapter categoryAdapter = new CategoryListAdapter(
                this.projectId, CategoryPresets.categories, category -> {
                    // Opens the editor of the tapped category for this project.
                    Intent intent = new Intent(this, CategoryEditorActivity.class);
                    intent.putExtra("project_id", this.projectId);
                    intent.putExtra("category", category.name());
                    this.startActivity(intent);
                    return Unit.INSTANCE;
                });
        binding.categoryMenuList.setLayoutManager(new LinearLayoutManager(this));
        binding.categoryMenuList.setAdapter(categoryAdapter);
        // Redraws every row once the adapter is attached.
        categoryAdapter.notifyDataSetChanged();
        String startCategory = this.getIntent().getStringExtra("start_category");
        if (startCategory != null) {
            // Unknown category names are ignored
            Object result;
            try {
                // valueOf throws on a name that is not a constant; the catch turns that into a
                // ResultFailure, which maps to null below.
                result = Category.valueOf(startCategory);
            } catch (Throwable e) {
                result = new ResultFailure(e);
            }
            Category category = (Category) (result instanceof ResultFailure ? null : result);
            // A valid constant is still skipped unless the shared category list currently holds
            // it.
            if (category != null && CategoryPresets.categories.contains(category)) {
                Intent intent = new Intent(this, CategoryEditorActivity.class);
                intent.putExtra("project_id", this.projectId);
                intent.putExtra("category", category.name());
                this.startActivity(intent);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // binding is null when onCreate finished early, so there is nothing to refresh.
        if (this.binding != null) {
            RecyclerView.Adapter adapter = binding.categoryMenuList.getAdapter();
            // Looked up from the view because the adapter is not kept in a field.
            CategoryListAdapter localCategoryListAdapter = adapter instanceof CategoryListAdapter ? (CategoryListAdapter) adapter : null;
            if (localCategoryListAdapter != null) {
                localCategoryListAdapter.notifyDataSetChanged();
            }
        }
    }
}
