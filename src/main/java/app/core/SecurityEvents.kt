package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Sends security events (a failed integrity check) to the event server, without waiting for the answer. */
object SecurityEvents {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun report(context: Context, type: SecurityEventType) {
        val appContext = context.applicationContext
        scope.launch { LicenseCheckCoroutine(appContext, type).run() }
    }
}
