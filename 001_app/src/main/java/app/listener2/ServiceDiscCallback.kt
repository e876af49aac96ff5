/*
 * Adds service found and lost notifications to the start/stop callback.
 */
package app.listener2

import app.discovery3.DiscoveredServiceInfo

interface ServiceDiscCallback : DiscCallback {
    fun onServiceFound(discoveredServiceInfo: DiscoveredServiceInfo)
    fun onServiceLost(discoveredServiceInfo: DiscoveredServiceInfo)
}
