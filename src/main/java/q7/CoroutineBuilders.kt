/*
 * Starts coroutines through the internal coroutine classes of kotlinx.coroutines, which the
 * file-level suppressions make reachable. launch builds a standalone job in the merged scope
 * context and starts it in the chosen start mode. withContext suspends the caller and compares the
 * new context with the caller's to pick one of three paths: identical, same dispatcher, or a
 * different dispatcher. Each path wraps the caller's continuation, so the block's value or
 * exception resumes the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)

package q7

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.LazyStandaloneCoroutine
import kotlinx.coroutines.StandaloneCoroutine
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.intrinsics.startCoroutineCancellable
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Holds no state; both builders only read the contexts they are given.
 */
internal object CoroutineBuilders {
    /**
     * 启动协作任务。
     */
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // newCoroutineContext merges the scope's context with context and adds Dispatchers.Default
        // when neither names a dispatcher.
        val newContext = scope.newCoroutineContext(context)
        // A lazy coroutine runs only once started or joined; otherwise the true argument makes it
        // active at once.
        val coroutine = if (start.isLazy) LazyStandaloneCoroutine(newContext, block) else StandaloneCoroutine(newContext, true)
        // The coroutine is both the receiver scope of block and its completion, so block's result
        // or failure completes the returned Job.
        coroutine.start(start, coroutine, block)
        return coroutine
    }

    /**
     * 在指定上下文中执行协作任务，完成后返回结果。
     */
    suspend fun <T> withContext(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T {
        // The lambda returns either the block's value directly or COROUTINE_SUSPENDED; in the
        // second case the caller resumes only when the wrapping coroutine completes.
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            val oldContext = continuation.context
            // Elements of context replace same-keyed elements from the caller's context.
            val newContext = oldContext.newCoroutineContext(context)
            // Throws CancellationException before running block if the merged context's job is
            // already cancelled.
            newContext.ensureActive()
            // An identical context needs no dispatch, so block starts on the current thread.
            if (newContext === oldContext) {
                // 上下文未变化，直接在当前线程执行
                val coroutine = ScopeCoroutine(newContext, continuation)
                // No dispatch happens: block runs right here until its first suspension, and a
                // value reached without suspending is returned directly.
                coroutine.startUndispatchedOrReturn(coroutine, block)
            } else if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
                // 调度器相同，无需切换线程，只更新线程上下文
                val coroutine = UndispatchedCoroutine(newContext, continuation)
                // Same dispatcher but other elements: thread-context elements are installed for
                // the undispatched start and restored in finally, even if block throws.
                val oldValue = updateThreadContext(newContext, null)
                try {
                    coroutine.startUndispatchedOrReturn(coroutine, block)
                } finally {
                    restoreThreadContext(newContext, oldValue)
                }
            } else {
                // 调度器不同，经新调度器执行
                val coroutine = DispatchedCoroutine(newContext, continuation)
                // Block is dispatched on the new dispatcher; getResult returns the value if it
                // already finished, otherwise it suspends, and completion resumes through the
                // caller's dispatcher.
                block.startCoroutineCancellable(coroutine, coroutine)
                coroutine.getResult()
            }
        }
    }
}
