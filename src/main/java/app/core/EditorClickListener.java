package app.core;

import android.view.View;

import com.zalvorio.cam.CategoryEditorActivity;

/** The category editor's buttons by kind: 0 closes the screen, 1 adds the typed entry. */
public final class EditorClickListener implements View.OnClickListener {
    public final CategoryEditorActivity activity;
    public final int kind;

    public EditorClickListener(CategoryEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        String value = activity.binding.categoryAddInput.getText().toString();
        // Blank and "other" values are ignored by addEntry; the new entry takes the picked colour.
        CategoryPresets.addEntry(activity, activity.projectId, activity.category, value, activity.titleRes);
        activity.binding.categoryAddInput.setText("");
        activity.reloadItems();
    }
}
