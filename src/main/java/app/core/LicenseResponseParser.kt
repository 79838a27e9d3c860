/*
 * Turns a licence server's JSON reply into a LicenseResult. An unparseable body, a reply without
 * ok set to true, or any status other than active becomes an Error carrying a code and a message
 * for the user. An active status becomes Activated with a LicenseInfo whose time fields are parsed
 * by TileMath.parseInstant. The server's own time is preferred over the caller's.
 */
package app.core

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.json.JSONObject

internal class LicenseResponseParser(
    val client: OkHttpClient = HttpClientFactory.create()
) {
    fun parseLicenseResponse(body: String, timeUtc: Instant?): LicenseResult {
        val obj = runCatching { JSONObject(body) }.getOrNull()
            ?: return LicenseResult.Error(null, body.ifBlank { "Invalid server response" })
        if (!obj.optBoolean("ok", false)) {
            // error wins over code; when both are blank the value is null, and messageForError
            // then gives the generic text.
            val errorValue = obj.optString("error").ifBlank { obj.optString("code").takeIf { it.isNotBlank() } }
            return LicenseResult.Error(errorValue, messageForError(errorValue))
        }

        val status = obj.optString("status")
        if (status != "active") {
            // For example, expired gives license_expired and a blank status gives
            // license_not_active, while any other unknown status passes through as the code.
            val errorValue = when (status) {
                "blocked", "inactive" -> "license_not_active"
                "expired" -> "license_expired"
                else -> status.ifBlank { "license_not_active" }
            }
            return LicenseResult.Error(errorValue, messageForError(errorValue))
        }

        // The caller's time is used only when server_time_utc is absent or blank.
        val serverTime = parseInstant(obj, "server_time_utc") ?: timeUtc
        val licenseType = obj.optString("license_type").ifBlank { "full" }
        return LicenseResult.Activated(
            LicenseInfo(
                status = status,
                licenseType = licenseType,
                licenseKey = obj.optString("license_key"),
                expiresAt = parseInstant(obj, "expires_at"),
                offlineToken = obj.optString("offline_token").ifBlank { null },
                offlineExpiresAt = parseInstant(obj, "offline_expires_at"),
                serverTimeUtc = serverTime
            )
        )
    }

    /** Posts the request to the licence server and reads its answer. */
    suspend fun postJson(url: String, body: JSONObject): LicenseResult = postJson(url, body, this) as LicenseResult

    companion object {
        val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()
        val RFC_1123_FORMATTER: DateTimeFormatter = DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.US)

        /**
         * Known error codes are returned as they are; any other code is turned into
         * readable text with spaces and a capital first letter.
         */
        fun formatErrorCode(code: String?): String {
            if (code == null) return "unknown"
            return when (code) {
                "license_not_active", "network_error", "no_connection", "license_not_found",
                "device_limit_reached", "license_expired", "connection_timeout", "tls_error" -> code
                else -> code.replace('_', ' ').replaceFirstChar { it.uppercase() }
            }
        }

        private fun parseInstant(obj: JSONObject, key: String): Instant? {
            val raw = obj.optString(key)
            // Blank values give null without reaching the parser.
            if (raw.isBlank()) return null
            return TileMath.parseInstant(raw)
        }

        /**
         * Only these four licence codes get their own text; network_error, tls_error, null and
         * every other code get the generic request-failed message.
         */
        fun messageForError(code: String?): String = when (code) {
            "license_not_active", "license_not_found", "device_limit_reached", "license_expired" ->
                formatErrorCode(code)
            else -> "Request failed. Check internet and try again."
        }
    }
}
