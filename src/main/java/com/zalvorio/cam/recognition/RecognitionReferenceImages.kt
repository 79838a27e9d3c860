/*
 * Fetches and disk-caches one reference photo per taxon from the GBIF web API. loadThumbnail is
 * the entry point and runs on the IO dispatcher. It first looks for a cached JPEG and decodes it.
 * Otherwise it turns a binomial into a GBIF usage key when no id is given, asks species media and
 * then occurrence search for image URLs, and downloads the first URL into the cache. The network
 * helpers share one OkHttpClient and turn every failure into null, so callers only ever see a
 * bitmap or null.
 */
package com.zalvorio.cam.recognition

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reference photos from GBIF species media, falling back to GBIF occurrence photos.
 */
object RecognitionReferenceImages {
    /**
     * Asks only for occurrences that carry still images, and at most three of them, because only
     * the first usable URL is ever taken.
     */
    private const val GBIF_OCCURRENCE_SEARCH =
        "https://api.gbif.org/v1/occurrence/search?taxonKey=%d&media_type=StillImage&limit=3"
    private const val GBIF_SPECIES_MATCH = "https://api.gbif.org/v1/species/match"
    private const val GBIF_SPECIES_MEDIA = "https://api.gbif.org/v1/species/%d/media?limit=3"

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .build()

    /**
     * Creates the directory on every call, so later writes into it never fail for lack of a
     * parent.
     */
    private fun cacheDir(context: Context): File =
        File(context.cacheDir, "recognition_refs").also { it.mkdirs() }

    fun cacheFile(context: Context, key: String): File =
        File(cacheDir(context), "${key}.jpg")

    fun decodeFile(file: File): Bitmap? =
        BitmapFactory.decodeFile(file.absolutePath)

    /**
     * Blocking call, so it must run off the main thread, as loadThumbnail does. The bytes are
     * written before decoding, so a body that is not an image still lands in dest. In that case
     * null is returned, and the next loadThumbnail call deletes the file.
     */
    fun downloadToCache(url: String, dest: File): Bitmap? {
        return try {
            val req = Request.Builder().url(url).get().build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val bytes = resp.body?.bytes() ?: return null
                if (bytes.isEmpty()) return null
                dest.parentFile?.mkdirs()
                FileOutputStream(dest).use { it.write(bytes) }
                decodeFile(dest)
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun fetchJson(url: String): JSONObject? {
        return try {
            val req = Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .get()
                .build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val text = resp.body?.string() ?: return null
                JSONObject(text)
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Reads the top-level identifier of each result, as in species media, and also each nested
     * media[].identifier, as in occurrence search. The "http" prefix test also admits https.
     * distinct keeps the first occurrence of each URL, in its original order.
     */
    private fun parseImageUrls(root: JSONObject): List<String> {
        val results = root.optJSONArray("results") ?: return emptyList()
        val urls = mutableListOf<String>()
        for (i in 0 until results.length()) {
            val item = results.optJSONObject(i) ?: continue
            val identifier = item.optString("identifier")
            if (identifier.startsWith("http")) urls.add(identifier)
            val media = item.optJSONArray("media")
            if (media != null) {
                for (j in 0 until media.length()) {
                    val m = media.optJSONObject(j) ?: continue
                    val mediaUrl = m.optString("identifier")
                    if (mediaUrl.startsWith("http")) urls.add(mediaUrl)
                }
            }
        }
        return urls.distinct()
    }

    fun resolveGbifId(binomial: String): Long? {
        val encoded = java.net.URLEncoder.encode(binomial, Charsets.UTF_8.name())
        val match = fetchJson("$GBIF_SPECIES_MATCH?name=$encoded") ?: return null
        // A missing usageKey reads as 0, and 0 or a negative key is reported as no match.
        val key = match.optLong("usageKey", 0L)
        return key.takeIf { it > 0L }
    }

    /**
     * Occurrence search is queried only when species media gives no URL, or when that request
     * fails.
     */
    fun resolveImageUrl(gbifId: Long): String? {
        fetchJson(GBIF_SPECIES_MEDIA.format(gbifId))?.let { root ->
            parseImageUrls(root).firstOrNull()?.let { return it }
        }
        fetchJson(GBIF_OCCURRENCE_SEARCH.format(gbifId))?.let { root ->
            parseImageUrls(root).firstOrNull()?.let { return it }
        }
        return null
    }

    /** Returns the cached reference photo, or resolves and downloads it from GBIF into the disk cache. */
    suspend fun loadThumbnail(context: Context, gbifId: Long, binomial: String): Bitmap? =
        withContext(Dispatchers.IO) {
            // With an id of 5 the file is "5.jpg". With id 0 and "Quercus robur" it is
            // "quercus_robur.jpg". The same species can therefore be cached under two keys.
            val key = if (gbifId > 0) "$gbifId" else binomial.lowercase().replace(' ', '_')
            val cached = cacheFile(context, key)
            // A cached file that fails to decode is deleted and null is returned without a new
            // download. The next call fetches it again.
            if (cached.isFile && cached.length() > 0L) {
                decodeFile(cached)?.let { return@withContext it }
                cached.delete()
                return@withContext null
            }
            val resolvedId = when {
                gbifId > 0 -> gbifId
                else -> resolveGbifId(binomial) ?: return@withContext null
            }
            val url = resolveImageUrl(resolvedId) ?: return@withContext null
            downloadToCache(url, cached)
        }
}
