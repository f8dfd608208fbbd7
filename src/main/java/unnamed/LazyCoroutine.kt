/*
 * Creates the block's continuation at construction, with this object as both receiver and
 * completion. It only starts that continuation, cancellably, when onStart is called.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class LazyCoroutine(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) : ExceptionReportingCoroutine(parentContext, false) {
    @JvmField
    val coroutine: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        CoroutineUtils.startCancellable(coroutine, this)
    }
}
