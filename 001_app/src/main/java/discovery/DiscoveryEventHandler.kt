package discovery

import nsd.DiscoveryStopped

/**
 * Told when a discovery stops. Handlers are asked in turn until one returns true.
 */
interface DiscoveryEventHandler {
    fun onStopped(event: DiscoveryStopped): Boolean
}
