/*
 * Turns table changes into a flow: change signals arrive in a conflated channel, and
 * observeQueries runs on the database's query dispatcher and sends results to the caller's
 * collector.
 */
package app.core

import com.zalvorio.cam.data.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

internal suspend fun <T> CoroutineScope.collectQueries(
    db: AppDatabase_Impl,
    collector: FlowCollector<T>,
    tables: Array<String>,
    block: TreeRecordQueryTask<T>,
) {
    // Conflated, so a burst of table changes collapses into a single pending rerun.
    val tableUpdateChannel = Channel<Unit>(Channel.CONFLATED)
    val observer = TableObserver(tables, tableUpdateChannel)
    // Seeding the channel makes the query run once before any table changes.
    tableUpdateChannel.trySend(Unit) // Initial update.
    // A query context element in the scope's context is not supported here.
    if (coroutineContext[QueryContextKey] != null) {
        throw ClassCastException()
    }
    val dispatcher = db.queryDispatcher()
    // This is a rendezvous channel, so each send waits until emitAll takes the value.
    val resultChannel = Channel<T>()
    launch(dispatcher) {
        observeQueries(db, observer, tableUpdateChannel, block, resultChannel)
    }
    collector.emitAll(resultChannel)
}
