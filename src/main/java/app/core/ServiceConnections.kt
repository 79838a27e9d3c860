package app.core

import android.content.Context
import android.content.ServiceConnection

/** Unbinding a bound service (moved here from PhotoPathCollector). */
object ServiceConnections {

    fun unbindQuietly(context: Context, connection: ServiceConnection) {
        // Failures while unbinding are ignored.
        try {
            // Android throws IllegalArgumentException when the connection is not registered, for
            // example on a second unbind.
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalStateException) {
        } catch (e: NoSuchElementException) {
        }
    }
}
