/*
 * Holds the tunnel-created and tunnel-destroyed callbacks that the tunnel observers run, plus an
 * event registry that VpnServiceLookup resolves lazily.
 */
package app.wifi.observer

import app.events.EventBusRegistry

class VpnController(
    onTunnelCreated: () -> Unit,
    onTunnelDestroyed: () -> Unit
) {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(VpnServiceLookup)

    val onTunnelCreated: () -> Unit = onTunnelCreated
    val onTunnelDestroyed: () -> Unit = onTunnelDestroyed
}
