/*
 * First-in, first-out queue over a circular array whose size stays a power of two, starting at 16,
 * so indices wrap with a bit mask. addLast grows the array as soon as tail catches up with head,
 * so head == tail always means empty. It has no synchronization, so callers must keep it to one
 * thread or lock around it.
 */
package unnamed

internal open class ArrayQueue<T : Any> {

    @JvmField
    internal var elements = arrayOfNulls<Any?>(16)

    @JvmField
    internal var head = 0

    @JvmField
    internal var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        val mask = elements.size - 1
        // The mask works only because the size is a power of two: with 16 slots, 15 + 1 = 16 and
        // 16 and 15 = 0, so tail wraps to the start.
        tail = (tail + 1) and mask
        if (tail == head) ensureCapacity()
    }

    fun ensureCapacity() {
        val currentSize = elements.size
        val newSize = currentSize shl 1
        val newElements = arrayOfNulls<Any?>(newSize)
        // Unrolls the ring into order. With 16 slots and head 5, old slots 5–15 land at 0–10 and
        // slots 0–4 at 11–15; tail then becomes 16.
        elements.copyInto(newElements, 0, head, currentSize)
        elements.copyInto(newElements, currentSize - head, 0, head)
        elements = newElements
        head = 0
        tail = currentSize
    }

    fun isEmpty(): Boolean = head == tail

    @Suppress("UNCHECKED_CAST")
    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null // Help GC
        head = (head + 1) and (elements.size - 1)
        return element as T
    }

}
