/*
 * Holds the start and stop callbacks that WifiApStartHandler and WifiApStopHandler run, a running
 * flag that starts at false, and an event registry resolved lazily through WifiServiceLookup.
 */
package app.wifi.observer

import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

class WifiApController(
    onStart: () -> Unit,
    onStop: () -> Unit
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(WifiServiceLookup)

    val running: AtomicBoolean = AtomicBoolean(false)

    val onStart: () -> Unit = onStart
    val onStop: () -> Unit = onStop
}
