/*
 * Edits the current project's category presets from the editor's callbacks. Each change loads the
 * entries, rewrites the list, saves it together with all templates and reloads the editor's items.
 * Kind 2 instead only stores a colour in the activity's titleRes for later additions.
 */
package app.core;

import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zalvorio.cam.CategoryEditorActivity;
import com.zalvorio.cam.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The category editor's callbacks by kind: 0 recolours an entry, 1 deletes it, 2 takes the colour
 * picked for new entries.
 */
public final class EditorCallback implements Function1<Object, Unit> {
    public final CategoryEditorActivity activity;
    public final int kind;

    public EditorCallback(CategoryEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object arg) {
        switch (kind) {
            case 0: {
                PresetEntry entry = (PresetEntry) arg;
                LinearLayout picker = new LinearLayout(activity);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(entry.label)
                        .setView(picker)
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                // The dialog is created before the picker so the swatch callback can dismiss it. A
                // tap recolours and closes, while Cancel closes without a change.
                FontHolder.setupColorPicker(activity, picker, entry.color, color -> {
                    recolor(entry.label, (Integer) color);
                    dialog.dismiss();
                    return Unit.INSTANCE;
                });
                dialog.show();
                break;
            }
            case 1: {
                PresetEntry entry = (PresetEntry) arg;
                // Every entry whose label equals the deleted one is dropped, so duplicates of a
                // label go together. An unmatched label saves the list unchanged.
                ArrayList kept = new ArrayList();
                for (Object item : CategoryPresets.loadEntries(activity, activity.projectId, activity.category)) {
                    if (!((PresetEntry) item).label.equals(entry.label)) kept.add(item);
                }
                CategoryPresets.savePresets(activity, activity.projectId, activity.category, kept);
                // The presets are saved before the templates, and both before the items are
                // reloaded.
                CategoryPresets.saveAllTemplates(activity, activity.projectId);
                activity.reloadItems();
                break;
            }
            default:
                // Any kind other than 0 and 1 lands here. The value is cast to Integer, so it must
                // be a colour int, which EditorClickListener later passes to addEntry.
                activity.titleRes = (Integer) arg;
                break;
        }
        return Unit.INSTANCE;
    }

    /** Gives every entry with this label the new colour; label and enabled stay. */
    private void recolor(String label, int color) {
        ArrayList updated = new ArrayList();
        for (Object item : CategoryPresets.loadEntries(activity, activity.projectId, activity.category)) {
            PresetEntry preset = (PresetEntry) item;
            updated.add(preset.label.equals(label) ? new PresetEntry(preset.label, color, preset.enabled) : preset);
        }
        CategoryPresets.savePresets(activity, activity.projectId, activity.category, updated);
        CategoryPresets.saveAllTemplates(activity, activity.projectId);
        activity.reloadItems();
    }
}
