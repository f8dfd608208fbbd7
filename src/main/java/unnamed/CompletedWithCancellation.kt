/*
 * Immutable pair of a result and a callback taking a Throwable; as a data class it compares by
 * both fields.
 */
package unnamed

public data class CompletedWithCancellation(
    @JvmField public val result: Any?,
    @JvmField public val onCancellation: Function1<Throwable, Unit>
)
