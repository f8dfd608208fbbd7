package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class ConsensusNode<T> : LockFreeNode() {
    @Volatile
    private var _consensus: Any? = UndecidedState.UNDECIDED

    abstract fun prepare(affected: T): Any?

    abstract fun complete(affected: T, prepareResult: Any?)

    override fun getOperation(): ConsensusNode<*> = this

    final override fun perform(affected: Any?): Any? {
        var result = _consensus
        if (result === UndecidedState.UNDECIDED) {
            // Decide. Multiple threads may invoke prepare, but only the first one to call decide wins.
            val proposal = prepare(affected as T)
            result = decide(proposal)
        }
        // Here `result` is either the decided value that was just installed
        // or the result of the previously decided value.
        complete(affected as T, result)
        return result
    }

    fun decide(decision: Any?): Any? {
        // Try to store our decision
        val curDecision = _consensus
        // A plain volatile read skips the CAS once a value has been decided.
        if (curDecision !== UndecidedState.UNDECIDED) {
            return curDecision
        }
        // The value only ever moves away from UNDECIDED, so after a failed CAS the re-read returns
        // the winning decision.
        return if (consensusUpdater.compareAndSet(this, UndecidedState.UNDECIDED, decision)) decision else _consensus
    }

    companion object {
        @JvmField
        val consensusUpdater: AtomicReferenceFieldUpdater<ConsensusNode<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ConsensusNode::class.java, Any::class.java, "_consensus")
    }

    open fun getDelay(): Long = 0L
}
