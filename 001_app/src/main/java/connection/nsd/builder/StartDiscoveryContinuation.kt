/*
 * Calls startLanService with two null arguments and returns whatever it yields.
 */
package connection.nsd.builder

import app.header.ServiceSmartNetworking

private class StartDiscoveryContinuation(
    private val service: ServiceSmartNetworking,
) {
    suspend fun startDiscovery(): Any? {
        return service.startLanService(null, null)
    }
}
