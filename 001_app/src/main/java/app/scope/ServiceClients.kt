/*
 * Holds three shared discovery clients, told apart only by their name strings and created together
 * on first access to the object.
 */
package app.scope

import app.contract.DiscoveryClient

object ServiceClients {
    internal val requestClient = DiscoveryClient("serviceRequestClient")
    internal val responseClient = DiscoveryClient("serviceResponseClient")
    internal val monitorClient = DiscoveryClient("serviceMonitorClient")
}
