/*
 * Loads two species asset files into PhotoPathCollector's static lists, then checks lookup by
 * Latin name, blank and heading input, and how getSpeciesList picks a list from the
 * species_list_scope preference.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoPathCollectorTest {

    @Test
    public void speciesListsFromAssetsAnswerLookupsAndScopes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PhotoPathCollector.setExtendedSpecies(PhotoPathCollector.readSpeciesAsset(context, "georgian_flora_wikipedia_clean.txt"));
        PhotoPathCollector.setCuratedSpecies(PhotoPathCollector.readSpeciesAsset(context, "curated_species_field_list.txt"));

        // Author and brackets are ignored; headings never become entries.
        assertEquals("კავკასიური სოჭი", PhotoPathCollector.findSpecies("Abies  nordmanniana Spach (Link)").georgian);
        // Input of only spaces finds nothing.
        assertNull(PhotoPathCollector.findSpecies("   "));
        assertNull(FloraEntry.fromLine("=== Trees | x ==="));

        // The activity is built but not created; it serves as the argument of getSpeciesList.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // commit writes synchronously, so the value is stored before the lookup reads it; an
        // unknown scope yields the curated list.
        context.getSharedPreferences("species_list_prefs", Context.MODE_PRIVATE).edit().putString("species_list_scope", "nonsense").commit();
        assertEquals(PhotoPathCollector.getCuratedSpecies(), PhotoPathCollector.getSpeciesList(activity));
        context.getSharedPreferences("species_list_prefs", Context.MODE_PRIVATE).edit().putString("species_list_scope", "ALL").commit();
        // ALL yields the extended list with duplicate species removed; only the sizes are
        // compared.
        assertEquals(PhotoPathCollector.distinctBySpecies(PhotoPathCollector.getExtendedSpecies()).size(), PhotoPathCollector.getSpeciesList(activity).size());
    }
}
