@file:JvmName("CoroutineBuilders")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun startCoroutine(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val newContext = CoroutineContextsKt.newCoroutineContext(scope, context)
    // A lazy start defers the body to LazyCoroutine.onStart, while any other start creates an
    // already active coroutine.
    val coroutine = if (start.isLazy()) LazyCoroutine(newContext, block) else ExceptionReportingCoroutine(newContext, true)
    coroutine.start(start, coroutine, block)
    return coroutine
}

suspend fun <T> withContextImpl(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): T {
    return suspendCoroutineUninterceptedOrReturn sc@ { uCont ->
        // compute new context
        val oldContext = uCont.context
        val newContext = CoroutineContextsKt.combineContexts(oldContext, context)
        // always check for cancellation
        ContextValidator.ensureActive(newContext)
        // FAST PATH #1 -- new context is the same as the old one
        if (newContext === oldContext) {
            val coroutine = DispatchedCoroutine(newContext, uCont)
            return@sc CancellableBlock.startUndispatched(coroutine, coroutine, block)
        }
        // FAST PATH #2 -- the new dispatcher is the same as the old one
        if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            val coroutine = UndispatchedCoroutine(newContext, uCont)
            // There are changes in the context, so this thread needs to be updated
            val oldState = ThreadContextUtils.updateThreadContext(newContext, null)
            try {
                return@sc CancellableBlock.startUndispatched(coroutine, coroutine, block)
            } finally {
                // This runs in finally, so the previous thread state is restored even when the
                // block throws or suspends.
                ThreadContextUtils.restoreThreadContext(newContext, oldState)
            }
        }
        // SLOW PATH -- use new dispatcher
        val coroutine = BlockingCoroutine<T>(newContext, uCont)
        CoroutineUtils.startBlockCancellable(block, coroutine, coroutine)
        // This returns the result if it is already available, or a suspension marker while the
        // block runs on the new dispatcher.
        return@sc coroutine.getResult()
    }
}
