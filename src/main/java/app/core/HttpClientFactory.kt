package app.core

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** The HTTP client of the licence and security event requests. */
object HttpClientFactory {
    @JvmStatic
    fun create(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
}
