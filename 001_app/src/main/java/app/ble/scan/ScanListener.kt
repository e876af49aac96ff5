/*
 * Contract for a scan component: adjust discovery by hashes, notify clients, stop.
 */
package app.ble.scan

import app.contract.DiscoveryClient
import app.discovery.core.ServiceHash

interface ScanListener {
    suspend fun adjustDiscovery(hashes: List<ServiceHash>): Result<Boolean>
    fun notifyClient(client: DiscoveryClient)
    fun stop()
}
