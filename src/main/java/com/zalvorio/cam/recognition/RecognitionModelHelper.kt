/*
 * Fetches a JSON manifest describing a recognition model and its taxonomy file, downloads both
 * over HTTPS into the paths given by OfflineRecognitionPaths, and stores the installed manifest
 * version in shared preferences. fetchManifest and downloadAll run on the IO dispatcher and return
 * any exception thrown inside them as a failed Result. The expected order is to fetch the
 * manifest, check it with needsDownload, then pass that same manifest to downloadAll. Both
 * requests share one client whose long read and write timeouts leave room for large files.
 */
package com.zalvorio.cam.recognition

import android.content.Context
import android.net.Uri
import com.zalvorio.cam.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * 認識モデルの manifest 取得とオンデマンドダウンロード。
 */
object RecognitionModelHelper {

    private const val PREFS = "recognition_model_prefs"
    private const val KEY_VERSION = "installed_version"
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.MINUTES)
        .writeTimeout(10, TimeUnit.MINUTES)
        .build()

    data class Manifest(
        val version: Int,
        val modelUrl: String,
        val taxonomyUrl: String,
        val modelSizeBytes: Long,
        val taxonomySizeBytes: Long,
    ) {
        // This is 0 when the manifest gives neither size, and downloadAll then switches to
        // per-file progress.
        val totalSizeBytes: Long get() = modelSizeBytes + taxonomySizeBytes
    }

    data class DownloadProgress(
        val fraction: Float,
        val label: String,
    )

    suspend fun fetchManifest(context: Context): Result<Manifest> = withContext(Dispatchers.IO) {
        runCatching {
            val url = context.getString(R.string.recognition_model_manifest_url).trim()
            require(url.isNotBlank()) { "manifest url missing" }
            val request = Request.Builder().url(url).get().build()
            client.newCall(request).execute().use { response ->
                check(response.isSuccessful) { "HTTP ${response.code}" }
                val body = response.body?.string().orEmpty()
                require(body.isNotBlank()) { "empty manifest" }
                parseManifest(body)
            }
        }
    }

    suspend fun downloadAll(
        context: Context,
        manifest: Manifest,
        onProgress: (DownloadProgress) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Clamping to 1 guards the division, though the overall fraction is only computed when
            // the real total is positive.
            val total = manifest.totalSizeBytes.coerceAtLeast(1L)
            var offset = 0L
            val modelFile = OfflineRecognitionPaths.INSTANCE.modelFile(context)
            val taxonomyFile = OfflineRecognitionPaths.INSTANCE.taxonomyFile(context)
            OfflineRecognitionPaths.INSTANCE.offlineDir(context)
            // Without sizes in the manifest, each file's own share is shown instead.
            fun fraction(done: Long, fileTotal: Long) =
                if (manifest.totalSizeBytes > 0L) ((offset + done).toFloat() / total).coerceIn(0f, 1f)
                else (done.toFloat() / fileTotal).coerceIn(0f, 1f)
            downloadFile(
                url = manifest.modelUrl,
                dest = modelFile,
                expectedBytes = manifest.modelSizeBytes,
            ) { done, fileTotal ->
                onProgress(
                    DownloadProgress(
                        fraction = fraction(done, fileTotal),
                        label = context.getString(R.string.recognition_download_file_model),
                    ),
                )
            }
            // Later progress is offset by the model's size. With a model of 80 MB and a taxonomy
            // of 20 MB, 10 MB into the taxonomy gives (80 + 10) / 100 = 0.9.
            offset += manifest.modelSizeBytes
            downloadFile(
                url = manifest.taxonomyUrl,
                dest = taxonomyFile,
                expectedBytes = manifest.taxonomySizeBytes,
            ) { done, fileTotal ->
                onProgress(
                    DownloadProgress(
                        fraction = fraction(done, fileTotal),
                        label = context.getString(R.string.recognition_download_file_taxonomy),
                    ),
                )
            }
            // The version is saved only after both files check out, so a failed install never
            // records the new version.
            require(OfflineRecognitionPaths.INSTANCE.isInstalled(context)) { "install verify failed" }
            saveInstalledVersion(context, manifest.version)
            onProgress(
                DownloadProgress(
                    fraction = 1f,
                    label = context.getString(R.string.recognition_download_complete),
                ),
            )
        }
    }

    /**
     * This is 0 when nothing has been saved yet, below the manifest's default version of 1.
     */
    fun installedVersion(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VERSION, 0)

    /**
     * Missing files always require a download. With no manifest, installed files are enough;
     * otherwise only a strictly higher version triggers one.
     */
    fun needsDownload(context: Context, manifest: Manifest? = null): Boolean {
        if (!OfflineRecognitionPaths.INSTANCE.isInstalled(context)) return true
        if (manifest == null) return false
        return manifest.version > installedVersion(context)
    }

    private fun parseManifest(json: String): Manifest {
        val obj = JSONObject(json)
        val version = obj.optInt("version", 1)
        // Both camelCase and snake_case keys are accepted, and a non-blank camelCase value wins.
        val modelUrl = obj.optString("modelUrl").ifBlank {
            obj.optString("model_url")
        }.trim()
        val taxonomyUrl = obj.optString("taxonomyUrl").ifBlank {
            obj.optString("taxonomy_url")
        }.trim()
        require(modelUrl.isNotBlank() && taxonomyUrl.isNotBlank()) { "missing urls" }
        requireHttps(modelUrl)
        requireHttps(taxonomyUrl)
        return Manifest(
            version = version,
            modelUrl = modelUrl,
            taxonomyUrl = taxonomyUrl,
            modelSizeBytes = obj.optLong("modelSizeBytes", obj.optLong("model_size_bytes", 0L)),
            taxonomySizeBytes = obj.optLong("taxonomySizeBytes", obj.optLong("taxonomy_size_bytes", 0L)),
        )
    }

    private fun requireHttps(url: String) {
        // A URL with no scheme gives an empty string here and is rejected like plain http.
        val scheme = Uri.parse(url).scheme.orEmpty()
        require(scheme.equals("https", ignoreCase = true)) { "https required" }
    }

    private fun downloadFile(
        url: String,
        dest: File,
        expectedBytes: Long,
        onProgress: (Long, Long) -> Unit,
    ) {
        // Writing to a sibling temp file means a partial download never replaces an existing file,
        // and any leftover temp file from an earlier run is removed first.
        val temp = File(dest.parentFile, dest.name + ".download")
        if (temp.exists()) temp.delete()
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code} for $url" }
            val body = response.body ?: error("empty body")
            // The reported length is preferred, then the manifest size. The fallback of 1 makes
            // per-file progress clamp to 1 after the first chunk.
            val fileTotal = when {
                body.contentLength() > 0L -> body.contentLength()
                expectedBytes > 0L -> expectedBytes
                else -> 1L
            }
            body.byteStream().use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var read: Int
                    var written = 0L
                    while (input.read(buffer).also { read = it } > 0) {
                        output.write(buffer, 0, read)
                        written += read
                        onProgress(written, fileTotal)
                    }
                    // Flushing to disk before the rename keeps a completed file from losing data
                    // it appears to hold.
                    output.fd.sync()
                }
            }
        }
        // The old file is deleted because File.renameTo may fail when the target already exists.
        if (dest.exists()) dest.delete()
        if (!temp.renameTo(dest)) {
            throw IllegalArgumentException("rename failed: ${dest.name}")
        }
        // An empty response body passes the stream loop, so a zero-length result is caught here.
        require(dest.isFile && dest.length() > 0L) { "invalid file: ${dest.name}" }
    }

    /**
     * apply writes asynchronously, so the stored value is visible at once in memory but reaches
     * disk later.
     */
    private fun saveInstalledVersion(context: Context, version: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_VERSION, version)
            .apply()
    }
}
