/*
 * Contract for one client's discovery of a named service, reporting found and lost results until
 * it is released.
 */
package app.request

import app.notify.ServiceDiscoveredResult

interface BeaconSession {
    val serviceName: String
    val client: BeaconClient
    val discoveryType: ContractKind

    fun onFound(result: ServiceDiscoveredResult)

    fun onLost(result: ServiceDiscoveredResult)

    fun release()
}
