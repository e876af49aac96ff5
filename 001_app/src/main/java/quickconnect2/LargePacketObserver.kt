package quickconnect2

import app.codec.CommonUtils
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Large packet mode start and stop callbacks of the automatic scan, with the bus the BLE scan
 * service subscribes their listeners on; monitoring keeps that subscription one-shot.
 */
class LargePacketObserver(
    val onLargePacketStart: () -> Unit,
    val onLargePacketStop: () -> Unit
) {
    val eventBus: EventBusRegistry by CommonUtils.lazyInit(EventBusProvider)
    val monitoring = AtomicBoolean(false)
}
