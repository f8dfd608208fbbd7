package unnamed

import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/**
 * A screen's command queue: what it sends goes into the Flowable of BleManager.sendBleCmd2 or
 * sendBleConfigCmd2 once that is subscribed; sends before then are dropped.
 */
class CmdSubscriber : FlowableOnSubscribe<CmdData> {
    @Volatile
    private var emitter: FlowableEmitter<CmdData>? = null

    override fun subscribe(emitter: FlowableEmitter<CmdData>) {
        this.emitter = emitter
    }

    fun send(data: CmdData) {
        emitter?.onNext(data)
    }
}
