/*
 * Builds, cancels and runs coroutine scopes through kotlinx.coroutines internals that the
 * suppression opens. mainScope pairs a SupervisorJob with the main dispatcher. cancel reaches the
 * scope through its Job. coroutineScope waits for a block and its children in the caller's
 * context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package q7

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CoroutineScopes {
    /**
     * 新建协作域
     */
    fun mainScope(): CoroutineScope {
        // With SupervisorJob, a failing child does not cancel its siblings or the scope.
        return ContextScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * 取消协作域
     */
    public fun cancel(scope: CoroutineScope, cause: CancellationException? = null) {
        // Without a Job in the context there is nothing to cancel, so this throws instead of
        // silently doing nothing.
        val job = scope.coroutineContext[Job]
        if (job != null) {
            // Cancelling the job cancels every coroutine launched in the scope; a null cause gives
            // a default cancellation exception.
            job.cancel(cause)
        } else {
            throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $scope")
        }
    }

    /**
     * 协作域作用域
     */
    suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R {
        // Runs block as a child of the caller's context and waits for it and all its children; a
        // result that needs no suspension returns directly.
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            val coroutine = ScopeCoroutine(continuation.context, continuation)
            // A failing child cancels its siblings, and the exception is rethrown to the caller.
            coroutine.startUndispatchedOrReturn(coroutine, block)
        }
    }
}
