/*
 * Fetches an update manifest over HTTP on the IO dispatcher and turns its JSON into UpdateInfo.
 * Any exception, including a non-successful status, comes back as a failed Result. A successful
 * null means the manifest lacked a required field or its APK address was not HTTPS.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import com.zalvorio.cam.R
import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

object UpdateManager {

    @JvmField
    val httpClient: OkHttpClient = OkHttpClient()

    suspend fun checkForUpdate(context: Context): Result<UpdateInfo?> {
        return withContext(Dispatchers.IO) {
            updateCheck(context)
        }
    }

    /**
     * Fetches the manifest from the address in the "manifest_url" setting of app_update_prefs, or
     * from R.string.update_manifest_url when that is unset, and parses it.
     */
    private fun updateCheck(context: Context): Result<UpdateInfo?> = runCatching {
        val url = context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
            .getString("manifest_url", null) ?: context.getString(R.string.update_manifest_url)
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A missing body becomes an empty string. JSONObject rejects that with a
            // JSONException, which runCatching turns into a failure.
            parseUpdateManifest(response.body?.string().orEmpty())
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun parseUpdateManifest(content: String): UpdateInfo? {
        // Each field is read from its camelCase key first, and from the alternate key only when
        // the camelCase one is absent.
        val json = JSONObject(content)
        var versionCode = -1
        if (json.has("versionCode")) {
            // optInt falls back to -1 for a value it cannot read as a number, so a missing or
            // unreadable code leads to the null return below.
            versionCode = json.optInt("versionCode", -1)
        } else if (json.has("version_code")) {
            versionCode = json.optInt("version_code", -1)
        }

        var versionNameValue = ""
        if (json.has("versionName")) {
            versionNameValue = json.optString("versionName")
        } else if (json.has("version")) {
            versionNameValue = json.optString("version")
        }
        val versionName = versionNameValue.trim()

        var apkUrlValue = ""
        if (json.has("apkUrl")) {
            apkUrlValue = json.optString("apkUrl")
        } else if (json.has("apk_url")) {
            apkUrlValue = json.optString("apk_url")
        }
        val apkUrl = apkUrlValue.trim()

        // Name and URL are trimmed before this check. For example, version_code 42 and version "
        // 1.2 " with a valid apk_url give code 42 and name 1.2, while a code of 0 returns null.
        if (versionCode <= 0 || versionName.isBlank() || apkUrl.isBlank()) {
            return null
        }

        val apkUri = Uri.parse(apkUrl)
        // The scheme comparison ignores case, so HTTPS passes as well as https.
        if (!"https".equals(apkUri.scheme, ignoreCase = true)) {
            Log.e("UpdateManager", "Rejected update manifest because apkUrl is not HTTPS: $apkUrl")
            return null
        }

        var notesValue = ""
        if (json.has("releaseNotes")) {
            notesValue = json.optString("releaseNotes")
        } else if (json.has("changelog")) {
            notesValue = json.optString("changelog")
        }
        val notes = notesValue.trim()

        return UpdateInfo(
            versionCode = versionCode,
            versionName = versionName,
            apkUri = apkUri,
            releaseNotes = if (notes.isBlank()) null else notes,
            forceUpdate = json.optBoolean("forceUpdate", false)
        )
    }
}
