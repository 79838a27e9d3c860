package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvorio.cam.SpeciesLibraryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The species dialog's save button. A new species, or an edited built-in one, becomes a custom
 * species (the built-in one is hidden by its key); an edited custom species keeps its id. Both
 * names are needed; with either one empty nothing is saved.
 */
public final class SaveSpeciesClickListener implements DialogInterface.OnClickListener {
    public final EditText geoInput;
    public final EditText latinInput;
    public final SpeciesDisplayItem item;
    public final SpeciesLibraryActivity activity;

    public SaveSpeciesClickListener(EditText geoInput, EditText latinInput, SpeciesDisplayItem item, SpeciesLibraryActivity activity) {
        this.geoInput = geoInput;
        this.latinInput = latinInput;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String georgian = geoInput.getText().toString().trim();
        String latin = latinInput.getText().toString().trim();
        if (georgian.isEmpty() || latin.isEmpty()) return;
        List<SpeciesEntry> custom = new ArrayList<>(SpeciesStore.loadCustomSpecies(activity));
        if (item != null && item.isCustom) {
            for (int i = 0; i < custom.size(); i++) {
                if (custom.get(i).id.equals(item.id)) custom.set(i, new SpeciesEntry(item.id, georgian, latin));
            }
        } else {
            if (item != null) SpeciesStore.hideBuiltinSpecies(activity, item.builtinKey);
            custom.add(new SpeciesEntry(UUID.randomUUID().toString(), georgian, latin));
        }
        SpeciesStore.saveCustomSpecies(activity, custom);
        activity.reloadSpecies();
    }
}
