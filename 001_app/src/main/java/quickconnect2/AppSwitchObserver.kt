package quickconnect2

import app.codec.CommonUtils
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app switch callback of the automatic scan, with the bus the BLE scan service subscribes its
 * listeners on; monitoring keeps that subscription one-shot.
 */
class AppSwitchObserver(val onAppSwitch: () -> Unit) {
    val eventBus: EventBusRegistry by CommonUtils.lazyInit(EventBusProvider)
    val monitoring = AtomicBoolean(false)
}
