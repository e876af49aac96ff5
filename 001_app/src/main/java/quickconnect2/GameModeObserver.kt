package quickconnect2

import app.codec.CommonUtils
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Game mode opened and closed callbacks of the automatic scan, with the bus the BLE scan service
 * subscribes their listeners on; monitoring keeps that subscription one-shot.
 */
class GameModeObserver(
    val onGameModeOpened: () -> Unit,
    val onGameModeClosed: () -> Unit
) {
    val eventBus: EventBusRegistry by CommonUtils.lazyInit(EventBusProvider)
    val monitoring = AtomicBoolean(false)
}
