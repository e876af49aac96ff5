package app.wifi.observer

import advertise2.NetworkRefreshAction
import advertise2.NetworkRestartAction
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stores the start and stop actions as plain functions for WifiApStartHandler and
 * WifiApStopHandler.
 */
class WifiApController(
    onStart: NetworkRefreshAction,
    onStop: NetworkRestartAction
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(WifiServiceLookup)

    /**
     * Starts false.
     */
    val running: AtomicBoolean = AtomicBoolean(false)

    val onStart: () -> Unit = onStart
    val onStop: () -> Unit = onStop
}
