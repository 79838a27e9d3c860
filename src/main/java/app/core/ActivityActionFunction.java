/*
 * Turns a UI callback into a screen action: the recognition branch hands a chosen species name
 * back to its caller or shows it, and the fallback branch opens an edit/delete popup for a
 * species-library row. The kind fixed at construction selects the branch on every invoke call, and
 * the target must be the matching activity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zalvorio.cam.PlantRecognitionActivity;
import com.zalvorio.cam.R;
import com.zalvorio.cam.ReportSignatureManagerActivity;
import com.zalvorio.cam.ReportTemplateManagerActivity;
import com.zalvorio.cam.SpeciesLibraryActivity;
import com.zalvorio.cam.recognition.RecognitionCandidate;

import java.util.UUID;

/**
 * One action type that dispatches on kind. Each kind casts the target and both arguments to its
 * own types, so a kind paired with the wrong target fails with ClassCastException. Every kind
 * returns the shared unit value (kind 4, a coroutine-context fold, stands in ContextFoldFunction).
 */
public final class ActivityActionFunction implements CoroutineAction {

    /**
     * Activity or other receiver the selected kind casts and acts on; held for the object's
     * lifetime.
     */
    public final Object target;
    /**
     * Only 1 has its own branch; every other value runs the species-library popup branch.
     */
    public final int kind;

    public ActivityActionFunction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        final UnitValue unitValue = UnitValue.INSTANCE;
        switch (kind) {
            case 1: {
                RecognitionCandidate candidate = (RecognitionCandidate) arg1;
                String cultivar = (String) arg2;
                final String SCANNER_CHANNEL;
                // A null or blank cultivar falls back to the candidate's own species field value.
                // Otherwise the binomial and cultivar are joined with one space, e.g. binomial
                // "Quercus robur" and cultivar "Fastigiata" give "Quercus robur Fastigiata".
                if (cultivar == null || StringUtils.isBlank(cultivar)) {
                    SCANNER_CHANNEL = candidate.getSpeciesFieldValue();
                } else {
                    SCANNER_CHANNEL = candidate.getBinomial() + " " + cultivar;
                }
                PlantRecognitionActivity activity = (PlantRecognitionActivity) target;
                // A standalone recognition screen has no caller waiting for a result, so the pick
                // is only shown in a long toast.
                if (activity.standalone) {
                    Toast.makeText(activity,
                                    activity.getString(R.string.recognition_standalone_picked, SCANNER_CHANNEL),
                                    Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The caller reads the picked name under the "recognition_species_value"
                    // extra; RESULT_OK is set before finish so the result is delivered.
                    Intent result = new Intent().putExtra("recognition_species_value", SCANNER_CHANNEL);
                    Intrinsics.checkNotNullExpressionValue(result, "putExtra(...)");
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                }
                return unitValue;
            }
            default: {
                SpeciesDisplayItem item = (SpeciesDisplayItem) arg1;
                View it = (View) arg2;
                int DEFAULT_TAB_INDEX = SpeciesLibraryActivity.DEFAULT_TAB_INDEX; {
                    // A null row or anchor view fails here, before any menu is built.
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(it, "anchor");
                    SpeciesLibraryActivity activity = (SpeciesLibraryActivity) target;
                    activity.getClass();
                    PopupMenu pm = new PopupMenu(activity, it);
                    // Menu item ids 1 and 2 are what the click listener gets back for edit and
                    // delete.
                    pm.getMenu().add(0, 1, 0, activity.getString(R.string.edit_tree_record));
                    pm.getMenu().add(0, 2, 0, activity.getString(R.string.delete));
                    // The listener is given both the activity and the tapped row, so the chosen
                    // menu action can act on that row.
                    pm.setOnMenuItemClickListener(new MenuItemClickListener(activity, item, 2));
                    pm.show();
                    return unitValue;
                }
            }
        }
    }
}
