package bluetooth3

import app.events.EventBusRegistry
import sysevent.SysEvent
import java.util.concurrent.atomic.AtomicBoolean

class GattManager(val callback: (SysEvent) -> Unit) {
    private val adapterLazy = lazy(AdapterResolver.instance)
    val started = AtomicBoolean(false)
    /**
     * Resolved on first read. A failed resolution throws and is retried on the next read.
     */
    val adapter: EventBusRegistry
        get() = adapterLazy.value as EventBusRegistry

    /** The event bus registry that BluetoothPreparedImpl registers its topic handlers with. */
    fun eventCenter(): EventBusRegistry = adapter

}
