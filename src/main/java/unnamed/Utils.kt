package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

object Utils {

    @JvmStatic
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) {
        data.observe(owner) { block(it) }
    }

    /**
     * Like observe, but a value the LiveData already holds when observing starts is not delivered:
     * each event reaches the screen once, even when a new screen observes the same view model.
     */
    @JvmStatic
    fun <T> observeEvent(data: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) {
        var held = data.value != null
        data.observe(owner) {
            if (held) held = false else block(it)
        }
    }

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
