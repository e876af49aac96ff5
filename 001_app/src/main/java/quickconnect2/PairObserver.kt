package quickconnect2

import app.codec.CommonUtils
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The pairing callback of the automatic scan: true when a pairing is being prepared, false when it
 * has finished. The BLE scan service subscribes its listener on eventBus; monitoring keeps that
 * subscription one-shot.
 */
class PairObserver(val onPairStateChanged: (Boolean) -> Unit) {
    val eventBus: EventBusRegistry by CommonUtils.lazyInit(EventBusProvider)
    val monitoring = AtomicBoolean(false)
}
