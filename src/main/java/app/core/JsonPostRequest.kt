/*
 * Posts a JSON body with the license parser's HTTP client and returns either the parsed license
 * response or an error object. Exceptions do not escape: each failure type maps to a LicenseError
 * code.
 */
package app.core

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.ZonedDateTime
import javax.net.ssl.SSLException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

internal suspend fun postJson(url: String, body: JSONObject, client: LicenseResponseParser): Any = try {
        val request = Request.Builder()
                .url(url)
                .post(body.toString().toRequestBody(LicenseResponseParser.JSON_MEDIA_TYPE))
                .build()

        // execute() blocks the current thread until the response arrives, and use closes the
        // response once parsing finishes.
        client.client.newCall(request).execute().use { resp -> parseJsonResponse(resp, client) }
    } catch (e: Throwable) {
        when {
            // The order of checks matters. SSLException, UnknownHostException,
            // SocketTimeoutException and ConnectException are all IOException subclasses, so they
            // must be tested before the generic network_error branch.
            e is SSLException ||
                    e.message?.contains("Certificate pinning failure", ignoreCase = true) == true ->
                LicenseError("tls_error", LicenseResponseParser.formatErrorCode("tls_error"))

            e is UnknownHostException ->
                LicenseError("no_connection", LicenseResponseParser.formatErrorCode("no_connection"))

            e is SocketTimeoutException || e is ConnectException ->
                LicenseError("connection_timeout", LicenseResponseParser.formatErrorCode("connection_timeout"))

            e is IOException ->
                LicenseError("network_error", LicenseResponseParser.formatErrorCode("network_error"))

            else ->
                LicenseError("network_error", LicenseResponseParser.formatErrorCode("network_error"))
        }
    }

private fun parseJsonResponse(resp: Response, client: LicenseResponseParser): Any {
    val rawBody = resp.body?.string().orEmpty()
    if (rawBody.isBlank()) {
        // An empty body on a successful status becomes a connection error; on any other status it
        // becomes server_error with the code, for example "HTTP 503".
        return if (resp.isSuccessful) LicenseConnectionError("Empty server response")
        else LicenseError("server_error", "HTTP ${resp.code}")
    }

    // A missing or unparsable Date header leaves serverTime null.
    val serverTime = resp.header("Date")?.let { dateHeader ->
        try {
            ZonedDateTime.parse(dateHeader.trim(), LicenseResponseParser.RFC_1123_FORMATTER)
                .toInstant()
        } catch (_: Throwable) { null }
    }

    return client.parseLicenseResponse(rawBody, serverTime)
}
