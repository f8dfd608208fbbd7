/*
 * Closes a resource at the end of a block. With no pending exception, a failure from close
 * propagates. Otherwise that failure is added to the pending exception as suppressed, so the
 * original is not masked.
 */
package unnamed

import java.io.Closeable
import java.io.IOException

object Closeables {

    @JvmStatic
    @PublishedApi
    @Throws(IOException::class)
    internal fun closeSafely(receiver: Closeable?, cause: Throwable?) {
        // A null resource is skipped without error.
        if (receiver == null) return
        when (cause) {
            null -> receiver.close()
            else -> try {
                receiver.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }

}
