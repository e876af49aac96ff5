package quickconnect2

import app.codec.CommonUtils
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Doze mode start and end callbacks of the automatic scan, with the bus the BLE scan service
 * subscribes their listeners on; monitoring keeps that subscription one-shot.
 */
class DozeObserver(
    val onDozeStart: () -> Unit,
    val onDozeEnd: () -> Unit
) {
    val eventBus: EventBusRegistry by CommonUtils.lazyInit(EventBusProvider)
    val monitoring = AtomicBoolean(false)
}
