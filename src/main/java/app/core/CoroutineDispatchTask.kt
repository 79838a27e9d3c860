/*
 * Runs a dispatched coroutine resumption as a scheduler Task. Subclasses supply the delegate
 * continuation and the stored state, and run() turns that state into a resume with a value, a
 * resume with an exception, or a cancellation. Around the resume it installs the coroutine's
 * thread-context elements and restores them afterwards. The file-level suppressions let it reach
 * internal kotlinx.coroutines declarations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutinesInternalError
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.isCancellableMode
import kotlinx.coroutines.scheduling.Task
import kotlinx.coroutines.updateUndispatchedCompletion

/**
 * resumeMode decides whether the job is checked for cancellation before resuming; only cancellable
 * modes perform that check.
 */
@OptIn(InternalCoroutinesApi::class)
internal abstract class CoroutineDispatchTask<in T>(
    @JvmField var resumeMode: Int
) : Task(0L, false) {

    open fun cancelResult(cause: CancellationException) {}

    abstract val delegate: Continuation<T>

    /**
     * A state wrapped in CompletedExceptionally yields its cause; any other state, including null,
     * counts as success.
     */
    open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    @Suppress("UNCHECKED_CAST")
    open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    abstract fun takeState(): Any?

    final override fun run() {
        try {
            // The cast assumes the delegate is a DispatchedContinuation; if it is not, the
            // ClassCastException reaches the outer catch and is reported as fatal.
            val dispatched = delegate as DispatchedContinuation<T>
            val continuation = dispatched.continuation
            val context = continuation.context
            val oldValue = updateThreadContext(context, dispatched.countOrElement)
            // NO_THREAD_ELEMENTS means nothing was installed, so there is no undispatched
            // coroutine to track.
            val undispatched: UndispatchedCoroutine<*>? = if (oldValue !== NO_THREAD_ELEMENTS) {
                continuation.updateUndispatchedCompletion(context, oldValue)
            } else {
                null
            }
            try {
                val currentContext = continuation.context
                val state = takeState()
                val exception = getExceptionalResult(state)
                // An exceptional result takes precedence over cancellation.
                val job = if (exception == null && resumeMode.isCancellableMode) currentContext[Job] else null
                // An inactive job turns even a successful state into a CancellationException
                // resume, after cancelResult has been given the cause.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelResult(cause)
                    continuation.resumeWithException(cause)
                } else if (exception != null) {
                    continuation.resumeWithException(exception)
                } else {
                    continuation.resume(getSuccessfulResult(state))
                }
            } finally {
                // The old context is restored unless an undispatched coroutine still owns it and
                // clearThreadContext returns false.
                if (undispatched == null || undispatched.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            handleFatalException(e)
        }
    }

    /**
     * Reports a failure inside the dispatch machinery to the coroutine exception handler.
     */
    fun handleFatalException(e: Throwable) {
        // The original throwable is kept as the cause inside CoroutinesInternalError.
        val wrapped = CoroutinesInternalError(
            "Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            e
        )
        handleCoroutineException(delegate.context, wrapped)
    }
}
