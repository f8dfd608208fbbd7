/*
 * Task node attached to a TaskQueue through job, which must be set before dispose or toString.
 * Disposing removes this node from that queue.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

abstract class JobBase : BaseTask(), DisposableHandle, TaskHandle {
    lateinit var job: TaskQueue

    override fun isActive(): Boolean = true

    override fun dispose() {
        job.removeNode(this)
    }

    override fun getHolder(): TaskHandleHolder? = null

    override fun toString(): String =
        DebugStrings.getClassSimpleName(this) + '@' + DebugStrings.getHexAddress(this) + "[job@" + DebugStrings.getHexAddress(job) + "]"
}
