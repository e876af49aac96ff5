/*
 * Holds six callbacks, four of which the cellular, capabilities and AP observers run. It also
 * keeps a running flag that starts at false, and an EventBusRegistry that CellularServiceLookup
 * resolves on first access.
 */
package app.wifi.observer

import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

class WifiConnectivityController(
    onWifiEnabled: () -> Unit,
    onWifiDisabled: () -> Unit,
    onApStarted: () -> Unit,
    onApStopped: () -> Unit,
    onCellularAvailable: () -> Unit,
    onNetworkCapabilitiesChanged: () -> Unit
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(CellularServiceLookup)

    val running: AtomicBoolean = AtomicBoolean(false)

    val onWifiEnabled: () -> Unit = onWifiEnabled
    val onWifiDisabled: () -> Unit = onWifiDisabled
    val onApStarted: () -> Unit = onApStarted
    val onApStopped: () -> Unit = onApStopped
    val onCellularAvailable: () -> Unit = onCellularAvailable
    val onNetworkCapabilitiesChanged: () -> Unit = onNetworkCapabilitiesChanged

    /**
     * The first call resolves the registry. If resolution throws DefinitionException, lazy stores
     * nothing and the next call tries again.
     */
    fun registry(): EventBusRegistry = serviceLookup.value
}
