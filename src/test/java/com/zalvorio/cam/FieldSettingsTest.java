/*
 * Drives the field settings screen for project p1 by clicking its row switches, and checks that
 * each click lands in ProjectFormPrefs, the store the tree form reads. open() builds the activity
 * with a project_id extra. row() forces a layout pass so the RecyclerView has bound view holders
 * before a row is fetched, so open() must come first.
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.core.ProjectFormPrefs;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A field switched to required in the field settings is what the tree form's save check reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FieldSettingsTest {

    private FieldSettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FieldSettingsActivity.class).putExtra("project_id", "p1");
        return Robolectric.buildActivity(FieldSettingsActivity.class, intent).setup().get();
    }

    private View row(FieldSettingsActivity screen, int position) {
        RecyclerView list = screen.binding.fieldSettingsList;
        // Robolectric does not lay the list out on its own, and findViewHolderForAdapterPosition
        // returns null for a row with no bound holder. The tall layout box gives rows further
        // down, such as the photo row, room to bind.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void requiredSwitchIsStoredForTheForm() {
        FieldSettingsActivity screen = open();
        assertFalse(ProjectFormPrefs.isRequired(screen, "p1", "age"));
        // Rows follow FIELD_KEYS: "age" is the sixth.
        row(screen, 5).findViewById(R.id.fieldRequiredSwitch).performClick();
        assertTrue(ProjectFormPrefs.isRequired(screen, "p1", "age"));
        assertTrue(ProjectFormPrefs.isVisible(screen, "p1", "age"));
    }

    @Test
    public void photoRequiredRowWritesTheFormWideSetting() {
        FieldSettingsActivity screen = open();
        // The photo row sits one row past the end of the field rows. With n field keys, the fields
        // fill positions 0..n-1, so the photo row is at n+1.
        int photoRow = ProjectFormPrefs.FIELD_KEYS.length + 1;
        assertFalse(ProjectFormPrefs.settings(screen, "p1").optBoolean("photo_required", false));
        View row = row(screen, photoRow);
        // The photo row hides its enabled control and keeps only the required switch. That switch
        // writes photo_required into the project's settings object rather than a per-field flag.
        assertTrue(row.findViewById(R.id.fieldEnabledRow).getVisibility() == View.GONE);
        row.findViewById(R.id.fieldRequiredSwitch).performClick();
        assertTrue(ProjectFormPrefs.settings(screen, "p1").optBoolean("photo_required", false));
    }
}
