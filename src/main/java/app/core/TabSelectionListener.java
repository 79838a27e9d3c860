/*
 * Maps the checked tab to a SpeciesScope, stores its name in the shared species_list_prefs, then
 * has the activity reload its species.
 */
package app.core;

import com.google.android.material.button.MaterialButtonToggleGroup;

import com.zalvorio.cam.R;
import com.zalvorio.cam.SpeciesLibraryActivity;

/** The species library's list tabs: the checked tab's scope is saved for the library and the tree form. */
public final class TabSelectionListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final SpeciesLibraryActivity activity;
    public final int kind;

    public TabSelectionListener(SpeciesLibraryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The toggle group also reports the button being unchecked; only the newly checked one is
        // handled.
        if (!isChecked) return;
        // Any id other than the Caucasus and All tabs falls back to CURATED.
        SpeciesScope scope = checkedId == R.id.tabSpeciesCaucasus ? SpeciesScope.CAUCASUS
                : checkedId == R.id.tabSpeciesAll ? SpeciesScope.ALL : SpeciesScope.CURATED;
        activity.getApplicationContext().getSharedPreferences("species_list_prefs", 0).edit()
                .putString("species_list_scope", scope.name()).apply();
        activity.reloadSpecies();
    }
}
