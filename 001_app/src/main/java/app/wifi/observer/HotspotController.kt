package app.wifi.observer

import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/** Holds the running flag, the registry lookup and the event action. */
class HotspotController(
    onEvent: () -> Unit
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(HotspotServiceLookup)

    /**
     * Starts false.
     */
    val running: AtomicBoolean = AtomicBoolean(false)

    /**
     * The ServiceStartAction is stored as a plain function that callers invoke directly.
     */
    val onEvent: () -> Unit = onEvent
}
