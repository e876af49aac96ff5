/*
 * Holds the start and stop callbacks that LanStartHandler and LanStopHandler run, a running flag
 * that starts at false, and a lazily resolved event registry.
 */
package app.wifi.observer

import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

class NetworkController(
    onStart: () -> Unit,
    onStop: () -> Unit
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(NetworkServiceLookup)

    val running: AtomicBoolean = AtomicBoolean(false)

    val onStart: () -> Unit = onStart
    val onStop: () -> Unit = onStop
}
