/*
 * Adds device-info found and lost notifications to the start/stop callback.
 */
package app.listener2

import app.discovery3.DiscoveredDeviceInfo

interface DiscCallbackExtended : DiscCallback {
    fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo)
    fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo)
}
