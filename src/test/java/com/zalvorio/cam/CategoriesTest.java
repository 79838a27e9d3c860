/*
 * Drives CategoryEditorActivity for project p1 and category CONDITION. It reads the results
 * through CategoryPresets.enabledLabels, the list the tree form's chips use. add types into the
 * input and presses the add button. The tests show that entries are trimmed, that blank input and
 * the localized other option are ignored, and that a repeated entry is not stored twice. Deleting
 * is done by invoking EditorCallback on the adapter's first item, and the lists are kept per
 * project.
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.core.Category;
import app.core.CategoryPresets;
import app.core.EditorCallback;
import app.core.PresetEntry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Category entries typed in the editor are what the tree form's chips read (CategoryPresets.enabledLabels). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoriesTest {

    private CategoryEditorActivity openEditor() {
        // The category extra is the enum constant's name as text, matched against
        // Category.CONDITION in the checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryEditorActivity.class)
                .putExtra("project_id", "p1").putExtra("category", "CONDITION");
        return Robolectric.buildActivity(CategoryEditorActivity.class, intent).setup().get();
    }

    private void add(CategoryEditorActivity editor, String value) {
        editor.binding.categoryAddInput.setText(value);
        editor.binding.categoryAddButton.performClick();
    }

    @Test
    public void entryAddedInEditorShowsInFormChips() {
        CategoryEditorActivity editor = openEditor();
        // Surrounding spaces are trimmed, so the stored label is Leaning.
        add(editor, " Leaning ");
        assertEquals(Arrays.asList("Leaning"), CategoryPresets.enabledLabels(editor, "p1", Category.CONDITION));
        // The editor's own list shows the same single entry.
        assertEquals(1, editor.adapter.getItemCount());
    }

    @Test
    public void blankAndOtherAreIgnoredRepeatMovesToFrontDeleteRemoves() {
        CategoryEditorActivity editor = openEditor();
        add(editor, "A");
        add(editor, "B");
        add(editor, "   ");
        add(editor, editor.getString(R.string.other_option));
        // The repeated A leaves two entries, and afterwards the adapter's item 0 is A, since
        // deleting it below leaves only B.
        add(editor, "A");
        assertEquals(Arrays.asList("A", "B"), CategoryPresets.enabledLabels(editor, "p1", Category.CONDITION));
        // EditorCallback is invoked directly on the item rather than through a swipe or a button.
        new EditorCallback(editor, 1).invoke(editor.adapter.items.get(0));
        assertEquals(Arrays.asList("B"), CategoryPresets.enabledLabels(editor, "p1", Category.CONDITION));
        assertEquals(1, editor.adapter.getItemCount());
        // Other projects keep their own lists.
        assertEquals(0, CategoryPresets.enabledLabels(editor, "p2", Category.CONDITION).size());
    }
}
