package app.wifip2p

import app.p2p.P2pEventHandler
import app.codec.CommonUtils
import app.events.EventBusRegistry
import sysevent.SysEvent
import java.util.concurrent.atomic.AtomicBoolean

class P2pSessionHolder(
    callbackHandler: P2pEventHandler
) {

    val connected: AtomicBoolean = AtomicBoolean(false)

    val callback: (SysEvent) -> Unit = callbackHandler

    /**
     * Wraps NfcServiceLookup. Reading the value can throw DefinitionException if no
     * EventBusRegistry is bound.
     */
    private val service = CommonUtils.lazyInit(NfcServiceLookup)

    fun getService(): EventBusRegistry {
        return service.value
    }

}
