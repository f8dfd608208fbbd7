/*
 * Coroutine that passes any uncaught failure to handleCoroutineException with its context.
 * Returning true marks the failure as handled. The constructor passes true for initParentJob, so
 * it attaches to the parent job in the context.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

open class ExceptionReportingCoroutine(
    parentContext: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, true, active){

    override fun handleJobException(e: Throwable): Boolean {
        handleCoroutineException(context,e)
        return true
    }

}
