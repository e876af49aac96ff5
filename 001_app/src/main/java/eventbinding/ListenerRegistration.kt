package eventbinding

import app.codec.CommonUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
* Typed helper for event to listener wiring.
*/
class ListenerRegistration(val callback: () -> Unit) {
    /**
     * Event bus, resolved on first use.
     */
    val eventBus = CommonUtils.lazyInit(EventBusResolver)
    /**
     * Registration state flag.
     */
    val registered = AtomicBoolean(false)
}
