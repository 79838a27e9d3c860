package app.core

import com.zalvorio.cam.data.AppDatabase_Impl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs the query block for [names] inside its own coroutine scope,
 * emitting into the given collector.
 */
internal class DatabaseQueryContinuation(
    private val database: AppDatabase_Impl,
    private val names: Array<String>,
    private val dispatcher: QueryDispatcher,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        coroutineScope {
            DatabaseQueryCollector(database, collector, names, dispatcher).invoke(this)
        }
    }
}
