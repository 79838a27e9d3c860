package app.core

import java.util.Locale
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** A licence key as the server stores it: upper case, letters and digits only. */
fun normalizeLicenseKey(key: String): String =
    key.uppercase(Locale.ROOT).filter { it in 'A'..'Z' || it in '0'..'9' }

/** The key in groups of four letters or digits, joined by dashes. */
fun formatLicenseKey(key: String): String = normalizeLicenseKey(key).chunked(4).joinToString("-")

/** The licence types that include plant recognition. */
fun licenseTypeHasPlantRecognition(type: String?): Boolean {
    val t = type?.trim()?.lowercase(Locale.ROOT) ?: return false
    return t == "pro" || t == "full_ai" || t.endsWith("_ai")
}

/**
 * Reports one demo record to the licence server, which counts it against the demo limit. Any
 * failure to reach the server or read its answer gives LicenseUnknown.
 */
internal fun licenseCheck(
    licenseKey: String,
    hardwareId: String,
    treeUuid: String,
    eventTime: String,
    client: LicenseResponseParser,
): OperationResult = try {
    val body = JSONObject()
        .put("license_key", licenseKey)
        .put("hardware_id", hardwareId)
        .put("tree_uuid", treeUuid)
        .put("event_time_utc", eventTime)
        .put("app_version", "1.6.5")
    val request = Request.Builder()
        .url("https://license.example/api/demo/tree/")
        .post(body.toString().toRequestBody(LicenseResponseParser.JSON_MEDIA_TYPE))
        .build()
    client.client.newCall(request).execute().use { resp ->
        val obj = JSONObject(resp.body?.string().orEmpty())
        if (obj.optBoolean("ok", false)) {
            LicenseGranted(obj.optInt("used"), obj.optInt("remaining"), obj.optInt("limit", 20))
        } else {
            val code = obj.optString("error").ifBlank { null }
            Failure(code, LicenseResponseParser.messageForError(code))
        }
    }
} catch (e: Throwable) {
    LicenseUnknown.INSTANCE
}
