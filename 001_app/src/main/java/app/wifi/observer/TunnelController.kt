/*
 * Holds one callback that both TunnelCreatedHandler and TunnelDestroyedHandler run, a running flag
 * that starts at false, and a lazily resolved registry.
 */
package app.wifi.observer

import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

class TunnelController(
    onEvent: () -> Unit
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(TunnelServiceLookup)

    val running: AtomicBoolean = AtomicBoolean(false)

    val onTunnelEvent: () -> Unit = onEvent
}
