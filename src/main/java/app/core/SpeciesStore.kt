package app.core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The user's own species, kept as a JSON list in custom_species_prefs beside the hidden built-in keys. */
object SpeciesStore {
    private const val PREFS = "custom_species_prefs"
    private const val KEY = "custom_species"

    @JvmStatic
    fun loadCustomSpecies(context: Context): List<SpeciesEntry> {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            SpeciesEntry(o.getString("id"), o.getString("georgian"), o.getString("latin"))
        }
    }

    @JvmStatic
    fun saveCustomSpecies(context: Context, species: List<SpeciesEntry>) {
        val array = JSONArray()
        species.forEach { array.put(JSONObject().put("id", it.id).put("georgian", it.georgianName).put("latin", it.latinName)) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, array.toString()).apply()
    }

    /** Hides a built-in species by its key. */
    @JvmStatic
    fun hideBuiltinSpecies(context: Context, key: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The set from getStringSet must not be changed in place, so a new set is written back.
        prefs.edit().putStringSet("hidden_builtin_keys", prefs.getStringSet("hidden_builtin_keys", emptySet()).orEmpty() + key).apply()
    }
}
