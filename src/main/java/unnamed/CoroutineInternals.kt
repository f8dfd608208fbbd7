/*
 * Adapts kotlinx.coroutines for this package's coroutine code. Top-level helpers forward to public
 * library calls. ScopeCoroutine and BlockingCoroutine pass a block's result to a waiting
 * continuation, and the start helpers create or start a block on a continuation.
 * ThreadContextUtils sets ThreadContextElement values and undoes them in matched pairs; the
 * remaining types are bare interfaces and abstract bases. The file-level opt-in is needed because
 * some forwarded library calls are marked internal or experimental.
 */
@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

// The coroutine files of this package build on these: the public kotlinx.coroutines types where
// they fit, and small plain versions of the library's internal ones.

fun CoroutineStart.isLazy(): Boolean = this == CoroutineStart.LAZY

/**
 * Forwards to the library, which gives the exception to the context's CoroutineExceptionHandler if
 * there is one, or else to its global handling.
 */
fun handleCoroutineException(context: CoroutineContext, exception: Throwable) =
    kotlinx.coroutines.handleCoroutineException(context, exception)

object CoroutineContextsKt {
    // Elements of context override same-keyed elements of the scope's context.
    fun newCoroutineContext(scope: CoroutineScope, context: CoroutineContext) = scope.newCoroutineContext(context)

    // With +, elements of context replace same-keyed ones in old; for example, old holding
    // Dispatchers.IO plus a context holding Dispatchers.Main gives Main.
    fun combineContexts(old: CoroutineContext, context: CoroutineContext) = old + context
}

object ContextValidator {
    /**
     * Throws CancellationException if the context's Job is no longer active; a context without a
     * Job always passes.
     */
    fun ensureActive(context: CoroutineContext) = context.ensureActive()
}

/** Runs a block in a scope of its own and hands its result to the caller's continuation. */
open class ScopeCoroutine<T>(final override val context: CoroutineContext, private val uCont: Continuation<T>) :
    CoroutineScope, Continuation<T> {
    override val coroutineContext get() = context

    /**
     * Passes the result straight to the caller's continuation, on whatever thread calls
     * resumeWith.
     */
    override fun resumeWith(result: Result<T>) = uCont.resumeWith(result)
}

typealias DispatchedCoroutine<T> = ScopeCoroutine<T>
typealias UndispatchedCoroutine<T> = ScopeCoroutine<T>

/** Runs on another dispatcher, so the caller is resumed on its own one. */
class BlockingCoroutine<T>(context: CoroutineContext, private val uCont: Continuation<T>) : ScopeCoroutine<T>(context, uCont) {
    // intercepted() wraps the caller's continuation with its own dispatcher, so the caller resumes
    // there rather than on the thread that finished the block.
    override fun resumeWith(result: Result<T>) = uCont.intercepted().resumeWith(result)

    // Always reports suspended, so the caller waits for resumeWith to deliver the result.
    fun getResult(): Any? = COROUTINE_SUSPENDED
}

object CancellableBlock {
    /**
     * Runs the block at once on the current thread. It returns the block's value if the block
     * finished without suspending, otherwise COROUTINE_SUSPENDED, and completion later receives
     * the result.
     */
    fun <T> startUndispatched(completion: Continuation<T>, receiver: CoroutineScope, block: suspend CoroutineScope.() -> T): Any? =
        block.startCoroutineUninterceptedOrReturn(receiver, completion)
}

object CoroutineUtils {
    /**
     * Starts the coroutine by sending its first resume through its interceptor, so it begins on
     * its dispatcher rather than inline.
     */
    fun startCancellable(coroutine: Continuation<Unit>, completion: Continuation<*>) = coroutine.intercepted().resume(Unit)

    /**
     * Creates the coroutine without running it, then dispatches its first step and returns; the
     * block's result goes to completion.
     */
    fun <T> startBlockCancellable(block: suspend CoroutineScope.() -> T, receiver: CoroutineScope, completion: Continuation<T>) =
        block.createCoroutineUnintercepted(receiver, completion).intercepted().resume(Unit)
}

object ThreadContextUtils {
    /** Sets every thread context element of the context and returns what they replaced. */
    @Suppress("UNCHECKED_CAST")
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? =
        context.fold(emptyList<Pair<ThreadContextElement<Any?>, Any?>>()) { states, element ->
            if (element is ThreadContextElement<*>) states + ((element as ThreadContextElement<Any?>) to element.updateThreadContext(context)) else states
        }

    /**
     * Restores the states from updateThreadContext in reverse order, innermost element first.
     * oldState must be the list updateThreadContext returned, or the cast fails.
     */
    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) =
        (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed().forEach { (element, state) -> element.restoreThreadContext(context, state) }
}

/** Collects with the collector's own context. */
class SafeCollector<T>(private val collector: FlowCollector<T>, val collectContext: CoroutineContext) : FlowCollector<T> {
    override suspend fun emit(value: T) = collector.emit(value)

    fun releaseIntercepted() {}
}

abstract class BaseTask

interface TaskHandle {
    fun isActive(): Boolean

    fun getHolder(): TaskHandleHolder?
}

interface TaskHandleHolder

interface TaskQueue {
    fun removeNode(node: JobBase)
}

object DebugStrings {
    fun getClassSimpleName(o: Any): String = o.javaClass.simpleName

    /**
     * Gives the identity hash code in hex, for example 255 as "ff", not the object's memory
     * address.
     */
    fun getHexAddress(o: Any): String = Integer.toHexString(System.identityHashCode(o))
}

/**
 * getOperation returns null unless a subclass overrides it.
 */
abstract class LockFreeNode {
    abstract fun perform(affected: Any?): Any?

    open fun getOperation(): ConsensusNode<*>? = null
}

enum class UndecidedState { UNDECIDED }
