/*
 * Finds a Georgian common name for a plant binomial by trying several sources in order: a per-name
 * JSON cache file, local species data, GBIF vernacular names, and machine translation of an
 * English common name or of the binomial itself. Each source after the cache saves its Result
 * before returning, so later calls for the same name stop at the cache. All network calls go
 * through fetchJson, which turns any failure into null, so a failing step falls through to the
 * next one instead of throwing. autoTranslated is true only for the two translation steps.
 */
package com.zalvorio.cam.recognition

import android.content.Context
import app.core.BackupFiles
import app.core.PhotoPathCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.TimeUnit

object RecognitionGeorgianNames {

    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val GEORGIAN_LANG_CODES = setOf("ka", "kat", "geo", "ge")
    /**
     * Used only to pick a fallback name in lookups that are not Georgian-only.
     */
    private val PREFERRED_LANG_CODES = setOf("ka", "kat", "geo", "ge", "en", "eng")

    data class Result(
        val georgian: String,
        val autoTranslated: Boolean
    )

    /**
     * Looks up a Georgian name: cache, local flora data, GBIF vernacular names,
     * then machine translation of an English common name or of the binomial itself.
     */
    suspend fun resolve(
        context: Context,
        binomial: String,
        gbifId: Long
    ): Result? = withContext(Dispatchers.IO) {
        val key = cacheKey(binomial)
        // A cache hit returns before any local or network lookup.
        loadCache(context, key)?.let { return@withContext it }

        PhotoPathCollector.findSpecies(binomial)?.georgian?.let { georgian ->
            val result = Result(georgian = georgian, autoTranslated = false)
            saveCache(context, key, result)
            return@withContext result
        }

        // A gbifId of zero or below is treated as unknown, so the key is matched from the name. If
        // no key is found, null is returned and both translation steps are skipped.
        val taxonKey = gbifId.takeIf { it > 0 }
            ?: resolveGbifTaxonKey(binomial)
            ?: return@withContext null

        fetchGbifGeorgian(taxonKey)?.let { result ->
            saveCache(context, key, result)
            return@withContext result
        }

        // The empty string in this set accepts names that have no language tag.
        val englishCommon = fetchGbifVernacular(taxonKey, setOf("en", "eng", ""))
        if (!englishCommon.isNullOrBlank()) {
            translateToGeorgian(englishCommon)?.let { georgian ->
                val result = Result(georgian = georgian, autoTranslated = true)
                saveCache(context, key, result)
                return@withContext result
            }
        }

        translateToGeorgian(binomial)?.let { georgian ->
            val result = Result(georgian = georgian, autoTranslated = true)
            saveCache(context, key, result)
            return@withContext result
        }

        null
    }

    private fun cacheDir(context: Context): File =
        File(context.cacheDir, "recognition_ka_names").also { it.mkdirs() }

    private fun cacheFile(context: Context, key: String): File =
        File(cacheDir(context), "$key.json")

    /**
     * Runs of characters other than ASCII letters and digits collapse to one underscore, and edge
     * underscores are trimmed. For example, "Abies × borisii-regis" becomes "abies_borisii_regis".
     * Names that differ only in punctuation or case therefore share one cache file.
     */
    private fun cacheKey(name: String): String =
        name.lowercase(Locale.ROOT)
            .replace(Regex("[^a-z0-9]+"), "_")
            .trim('_')

    private fun loadCache(context: Context, key: String): Result? {
        val file = cacheFile(context, key)
        // A missing cache file means a cache miss.
        if (!file.isFile) return null
        return try {
            val json = JSONObject(BackupFiles.read(file))
            Result(
                georgian = json.getString("georgian"),
                autoTranslated = json.optBoolean("autoTranslated", false)
            )
        } catch (_: Exception) {
            // A malformed file or one missing "georgian" counts as a miss, so a later successful
            // lookup overwrites it.
            null
        }
    }

    private fun saveCache(context: Context, key: String, result: Result) {
        try {
            val json = JSONObject()
                .put("georgian", result.georgian)
                .put("autoTranslated", result.autoTranslated)
            // Write failures are ignored, and the caller still returns its result without caching
            // it.
            BackupFiles.write(cacheFile(context, key), json.toString())
        } catch (_: Exception) {
            // ignore cache write failures
        }
    }

    private fun resolveGbifTaxonKey(scientificName: String): Long? {
        val encoded = URLEncoder.encode(scientificName, StandardCharsets.UTF_8.name())
        val json = fetchJson("https://api.gbif.org/v1/species/match?name=$encoded") ?: return null
        // A missing or zero usageKey means GBIF found no match.
        return json.optLong("usageKey", 0L).takeIf { it > 0 }
    }

    private fun fetchGbifGeorgian(taxonKey: Long): Result? {
        val name = fetchGbifVernacular(taxonKey, GEORGIAN_LANG_CODES) ?: return null
        return Result(georgian = name.trim(), autoTranslated = false)
    }

    private fun fetchGbifVernacular(taxonKey: Long, allowedLangs: Set<String>): String? {
        // Only the first 30 vernacular names are examined.
        val json = fetchJson("https://api.gbif.org/v1/species/$taxonKey/vernacularNames?limit=30") ?: return null
        val results = json.optJSONArray("results") ?: return null
        var fallback: String? = null

        for (i in 0 until results.length()) {
            val item = results.optJSONObject(i) ?: continue
            val name = item.optString("vernacularName").trim()
            if (name.isEmpty()) continue
            val lang = item.optString("language").lowercase(Locale.ROOT)

            // The first entry in an allowed language wins; otherwise, outside a Georgian lookup,
            // the first entry with no language or a preferred one is returned.
            if (allowedLangs.contains(lang)) return name

            // Georgian-only lookups keep no fallback, so a name in another language is never
            // reported as Georgian.
            if (fallback == null && allowedLangs != GEORGIAN_LANG_CODES) {
                if (lang.isEmpty() || PREFERRED_LANG_CODES.contains(lang)) {
                    fallback = name
                }
            }
        }
        return fallback
    }

    private fun translateToGeorgian(text: String): String? {
        val cleaned = text.trim()
        if (cleaned.isEmpty()) return null
        val encoded = URLEncoder.encode(cleaned, StandardCharsets.UTF_8.name())
        val json = fetchJson(
            "https://api.mymemory.translated.net/get?q=$encoded&langpair=en|ka"
        ) ?: return null
        val translated = json.optJSONObject("responseData")
            ?.optString("translatedText")
            ?.trim()
        // A translation equal to its input, ignoring case, counts as a failure. For example, "Oak"
        // echoed back as "oak" returns null.
        if (translated.isNullOrBlank() || translated.equals(cleaned, ignoreCase = true)) {
            return null
        }
        // The service's warning text is rejected so that it is never cached as a name.
        if (translated.contains("MYMEMORY WARNING", ignoreCase = true)) {
            return null
        }
        return translated
    }

    /**
     * Non-success HTTP codes, an empty body, invalid JSON and network exceptions all produce null.
     */
    private fun fetchJson(url: String): JSONObject? {
        return try {
            client.newCall(
                Request.Builder()
                    .url(url)
                    .header("Accept", "application/json")
                    .get()
                    .build()
            ).execute().use { response ->
                if (!response.isSuccessful) return null
                val body = response.body?.string() ?: return null
                JSONObject(body)
            }
        } catch (_: Exception) {
            null
        }
    }
}
