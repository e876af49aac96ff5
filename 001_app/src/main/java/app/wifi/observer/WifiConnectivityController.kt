package app.wifi.observer

import advertise2.ApAvailableAction
import advertise2.ApUnavailableAction
import advertise2.ServiceStopAction
import advertise2.WifiRetryAction
import advertise2.WlanAvailableAction
import advertise2.WlanUnavailableAction
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds one action per connectivity event, each stored as a plain function.
 */
class WifiConnectivityController(
    onWifiEnabled: WlanAvailableAction,
    onWifiDisabled: WlanUnavailableAction,
    onApStarted: ApAvailableAction,
    onApStopped: ApUnavailableAction,
    onCellularAvailable: ServiceStopAction,
    onNetworkCapabilitiesChanged: WifiRetryAction
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(CellularServiceLookup)

    /**
     * Starts false.
     */
    val running: AtomicBoolean = AtomicBoolean(false)

    val onWifiEnabled: () -> Unit = onWifiEnabled
    val onWifiDisabled: () -> Unit = onWifiDisabled
    val onApStarted: () -> Unit = onApStarted
    val onApStopped: () -> Unit = onApStopped
    val onCellularAvailable: () -> Unit = onCellularAvailable
    val onNetworkCapabilitiesChanged: () -> Unit = onNetworkCapabilitiesChanged

    /**
     * The first call resolves the registry and caches it; if resolution throws, the next call
     * tries again.
     */
    fun registry(): EventBusRegistry = serviceLookup.value
}
