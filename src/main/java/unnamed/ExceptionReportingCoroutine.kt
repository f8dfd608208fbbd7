package unnamed

import kotlin.coroutines.CoroutineContext

open class ExceptionReportingCoroutine(
    parentContext: CoroutineContext,
    initParentJob: Boolean
) : BaseCoroutine<Unit>(parentContext, true, initParentJob){

    override fun handleJobException(e: Throwable): Boolean {
        // Returning true marks the exception as handled after it is passed to
        // handleCoroutineException with this coroutine's context.
        handleCoroutineException(context,e)
        return true
    }

}
