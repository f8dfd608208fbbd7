/*
 * Tracks the current Context and notifies listeners when one is dispatched. A listener added while
 * a context is set is called at once and also kept, so a later dispatchContext calls it again. The
 * set is copy-on-write, so listeners may be added or removed during a dispatch. clearContext drops
 * only the context and keeps the listeners.
 */
package unnamed

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

internal class ContextListeners {

    @Volatile
    @JvmField
    var context: Context? = null

    @JvmField
    val listeners: MutableSet<OnContextAvailableListener> = CopyOnWriteArraySet()

    fun clearContext() {
        context = null
    }

    fun addOnContextAvailableListener(listener: OnContextAvailableListener) {
        context?.let(listener::onContextAvailable)
        listeners.add(listener)
    }

    fun dispatchContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    fun removeOnContextAvailableListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }
}
