/*
 * Pairs a client with its ServiceConfig2 as a single scan request, with equality and hashing
 * derived from both.
 */
package nsd.scan

import app.contract.DiscoveryClient

class ScanningTask(
    val client: DiscoveryClient,
    val config: ServiceConfig2,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanningTask) return false

        if (client != other.client) return false
        if (config != other.config) return false

        return true
    }

    /**
     * ServiceConfig2 does not override equals or hashCode, so the hash depends on the config
     * instance, and the timeout check can tell separate requests from one client apart.
     */
    override fun hashCode(): Int {
        var result = client.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String {
        return "NsdScanningTask(client=$client, config=$config)"
    }
}
