/*
 * Lists the built-in flora and the user's own species in one searchable list, and opens a dialog
 * to add or edit an entry. On creation it wires the list, search box, add button and scope tabs,
 * restoring the tab from the saved scope preference. Both onCreate and onResume call
 * reloadSpecies, which merges built-in names (minus the hidden keys) with custom entries, sorts
 * them and stores the result in speciesList. It then passes the current search text to
 * filterSpecies, which hands the filtered or full list to the adapter.
 */
package com.zalvorio.cam;

import app.core.ActivityActionFunction;
import app.core.AlertDialogBuilder;
import app.core.BackupAdapter;
import app.core.CollectionSizes;
import app.core.CollectionUtils;
import app.core.CoroutineUtils;
import app.core.CreateClickListener;
import app.core.DeviceUtils;
import app.core.EmptyListHolder;
import app.core.ResultFailure;
import app.core.FloraEntry;
import app.core.PhotoPathCollector;
import app.core.ProjectionFn;
import app.core.SaveSpeciesClickListener;
import app.core.SpeciesDisplayItem;
import app.core.SpeciesEntry;
import app.core.SpeciesScope;
import app.core.SpeciesStore;
import app.core.StringComparer;
import app.core.StringUtils;
import app.core.TabSelectionListener;
import app.core.TextWatcherAdapter;
import shared.AppHelpers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivitySpeciesLibraryBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeciesLibraryActivity extends AppCompatActivity {
    public static final int DEFAULT_TAB_INDEX = 0;

    public ActivitySpeciesLibraryBinding binding;
    public BackupAdapter adapter;

    /**
     * Full sorted list from the last reload, and the source every search filters; it starts out as
     * an empty list, so a search before the first reload shows nothing.
     */
    public List<SpeciesDisplayItem> speciesList = EmptyListHolder.INSTANCE;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySpeciesLibraryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AppHelpers.applyEdgeToEdge(this);
        // 954 is the default-argument mask of the inset helper.
        AppHelpers.applyInsetsPadding(
                binding.speciesLibraryTitle,
                false, false,
                getResources().getDimensionPixelSize(R.dimen.padding_screen),
                0, 954);

        adapter = new BackupAdapter(new ActivityActionFunction(this, 5), '\0');

        binding.speciesList.setLayoutManager(new LinearLayoutManager(this));
        binding.speciesList.setAdapter(adapter);

        binding.speciesSearch.addTextChangedListener(new TextWatcherAdapter(this, 3));

        binding.addCustomSpeciesBtn.setOnClickListener(new CreateClickListener(this, 7));

        // Restore the tab for the saved list scope; missing or unknown values fall back to CURATED.
        SharedPreferences prefs =
                getApplicationContext().getSharedPreferences("species_list_prefs", MODE_PRIVATE);
        // A missing preference yields the literal "CURATED", which goes through the same valueOf
        // path as a stored value.
        String scopeName = prefs.getString("species_list_scope", "CURATED");

        Object scopeResult;
        try {
            // valueOf throws for any name that is not a constant, so a stored value such as "FOO"
            // becomes a failure here and maps to CURATED and its tab below.
            scopeResult = SpeciesScope.valueOf(scopeName);
        } catch (Throwable thr) {
            scopeResult = CoroutineUtils.createFailure(thr);
        }
        SpeciesScope savedScope = scopeResult instanceof ResultFailure ? SpeciesScope.CURATED : (SpeciesScope) scopeResult;
        int tabId;
        switch (savedScope) {
            case CURATED:   tabId = R.id.tabSpeciesCurated; break;
            case CAUCASUS:  tabId = R.id.tabSpeciesCaucasus; break;
            case ALL:       tabId = R.id.tabSpeciesAll; break;
            default:        throw new kotlin.NoWhenBranchMatchedException();
        }

        // The tab is checked before the listener is added, so restoring the tab does not trigger
        // that listener.
        binding.speciesScopeTabs.check(tabId);
        binding.speciesScopeTabs.addOnButtonCheckedListener(new TabSelectionListener(this, 2));

        reloadSpecies();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so hidden keys or custom species changed
        // meanwhile show up in the list.
        reloadSpecies();
    }

    public final void filterSpecies(String query) {
        // The query is trimmed and lower-cased with Locale.ROOT, the same as both names below, so
        // matching ignores case and outer spaces; for example "  Quer " becomes "quer" and matches
        // a Latin name "Quercus robur".
        String q = StringUtils.trim(query).toString().toLowerCase(Locale.ROOT);
        List<SpeciesDisplayItem> result;
        if (q.length() == 0) {
            // An empty or all-space query shows the whole list itself rather than a copy.
            result = speciesList;
        } else {
            Iterable source = speciesList;
            ArrayList filtered = new ArrayList();
            for (Object element : source) {
                SpeciesDisplayItem it = (SpeciesDisplayItem) element;
                String lowerGeo = it.georgianName.toLowerCase(Locale.ROOT);
                if (StringUtils.contains(lowerGeo, q, false)
                        || StringUtils.contains(it.latinName.toLowerCase(Locale.ROOT), q, false)) {
                    filtered.add(element);
                }
            }
            result = filtered;
        }
        // The adapter takes either the shared speciesList or a new filtered list, then redraws
        // everything.
        adapter.semanticLabel = result;
        adapter.notifyDataSetChanged();
    }

    public final void reloadSpecies() {
        // Built-in flora minus hidden keys
        SharedPreferences customPrefs =
                getSharedPreferences("custom_species_prefs", MODE_PRIVATE);
        Set<String> hidden = customPrefs.getStringSet("hidden_builtin_keys", Collections.emptySet());
        // Guards against a null set from preferences, so the contains check below can run without
        // a null check.
        if (hidden == null) hidden = Collections.emptySet();
        Set<String> hiddenSet = hidden;

        // Custom species
        List<SpeciesEntry> custom = SpeciesStore.loadCustomSpecies(this);

        List<FloraEntry> floraList = PhotoPathCollector.getSpeciesList(this);
        Iterable iterable = floraList;
        ArrayList arrayList = new ArrayList(CollectionSizes.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(((FloraEntry) it.next()).getCombinedName());
        }
        List<String> combinedNames = arrayList;
        Iterable iterable2 = combinedNames;
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : iterable2) {
            // Hiding matches the whole combined name exactly, so a key that differs even in
            // spacing does not hide the entry.
            if (!hiddenSet.contains((String) obj)) {
                arrayList2.add(obj);
            }
        }
        List<String> visibleNames = arrayList2;
        ArrayList floraList_ = new ArrayList(CollectionSizes.collectionSizeOrDefault(visibleNames, 10));
        for (String combinedName : visibleNames) {
            String trimmed = StringUtils.trim(combinedName).toString();
            Pattern p = Pattern.compile("\\s+");
            StringUtils.requireNonNegativeLimit(0);
            Matcher nativePattern = p.matcher(trimmed);
            List parts;
            // No whitespace in the trimmed name gives a one-word list. Otherwise the text between
            // each pair of whitespace runs becomes a word, and the text after the last run is
            // added as the final word.
            if (!nativePattern.find()) {
                parts = DeviceUtils.listOf(trimmed.toString());
            } else {
                ArrayList list = new ArrayList(10);
                int matchStart = 0;
                do {
                    list.add(trimmed.subSequence(matchStart, nativePattern.start()).toString());
                    matchStart = nativePattern.end();
                } while (nativePattern.find());
                list.add(trimmed.subSequence(matchStart, trimmed.length()).toString());
                parts = list;
            }

            ArrayList georgianWords = new ArrayList();
            Iterator pit = parts.iterator();
            while (pit.hasNext()) {
                Object element = pit.next();
                String part = (String) element;
                boolean hasKartuli = false;
                for (int ci = 0; ci < part.length(); ci++) {
                    char ch = part.charAt(ci);
                    // A word counts as Georgian if any character falls in U+10D0 to U+10FF. One
                    // Georgian word followed by two Latin words keeps only the Georgian word.
                    if (ch >= '\u10d0' && ch < '\u1100') {
                        hasKartuli = true;
                        break;
                    }
                }
                if (hasKartuli) {
                    georgianWords.add(element);
                }
            }

            String georgianName = (String) CollectionUtils.joinToString(georgianWords, " ", null, null, null, 62);
            // If no word is Georgian, the whole combined name is used as the Georgian name, so the
            // item never shows a blank name.
            if (georgianName.length() == 0) georgianName = combinedName;

            // Built-in items have no id and are not custom, and the combined name fills both the
            // Latin field and the next field. showEditDialog relies on this when it strips the
            // Georgian part out.
            floraList_.add(new SpeciesDisplayItem(
                    null,
                    georgianName,
                    combinedName,
                    combinedName,
                    false
            ));
        }

        Iterable iterable3 = custom;
        ArrayList arrayList4 = new ArrayList(CollectionSizes.collectionSizeOrDefault(iterable3, 10));
        Iterator it3 = iterable3.iterator();
        while (it3.hasNext()) {
            SpeciesEntry entry = (SpeciesEntry) it3.next();
            arrayList4.add(new SpeciesDisplayItem(
                    entry.id,
                    entry.georgianName,
                    entry.latinName,
                    null,
                    true
            ));
        }
        // Custom entries come first in the merged list, but the final order comes from the sort
        // below.
        List<SpeciesDisplayItem> displayList = CollectionUtils.plus(arrayList4, floraList_);

        speciesList = CollectionUtils.sortedWith(displayList, new ProjectionFn(13));

        // Re-apply the active search query so the list respects any text the
        // user has typed, instead of snapping back to the full list.
        String active = binding.speciesSearch.getText() != null
                ? binding.speciesSearch.getText().toString() : "";
        // Filtering again right away gives the adapter the newly loaded data.
        filterSpecies(active);
    }

    public final void showEditDialog(SpeciesDisplayItem item) {
        var dialogView = getLayoutInflater().inflate(R.layout.dialog_species_edit, null);
        EditText geoInput   = dialogView.findViewById(R.id.editGeorgianName);
        EditText latinInput = dialogView.findViewById(R.id.editLatinName);

        // A null item means add mode, so both inputs stay empty.
        if (item != null) {
            geoInput.setText(item.georgianName);
            if (item.isCustom) {
                latinInput.setText(item.latinName);
            } else {
                // Built-in species: strip the Georgian name from the combined name
                // to leave the Latin part.
                String geo = item.georgianName;
                String full = item.latinName;
                // For built-in items latinName holds the combined name, so removing the Georgian
                // name leaves the Latin part. With Georgian name "G" and combined "G Quercus
                // robur", the field gets "Quercus robur".
                String latinOnly = StringComparer.replace(full, geo, "");
                String pureLatin = StringUtils.trim(latinOnly).toString();
                // If nothing is left after removing the Georgian name, the full combined name is
                // shown so the field is not empty.
                latinInput.setText(pureLatin.length() == 0 ? full : pureLatin);
            }
        }

        var builder = new AlertDialogBuilder(this);
        builder.setTitle((item == null) ? getString(R.string.species_add_custom) : getString(R.string.edit_tree_record));
        builder.params.view = dialogView;
        // The save listener gets both inputs, the original item (null when adding) and this
        // activity.
        builder.setPositiveButton(R.string.save, new SaveSpeciesClickListener(geoInput, latinInput, item, this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
