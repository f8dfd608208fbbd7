/*
 * Holds one shared suspend lambda that emits its argument into the receiving FlowCollector.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal object EmitterHolder {

    val emitter: suspend FlowCollector<Any?>.(Any?) -> Unit = { event -> emit(event) }

}
