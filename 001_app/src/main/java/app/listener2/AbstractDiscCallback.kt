/*
 * Base for extended discovery callbacks. dispatch sends an entry to the found or lost handler
 * according to its flag, but only while enabled is true. Start and stop do nothing, and subclasses
 * supply the service handlers.
 */
package app.listener2

import app.discovery3.DeviceConfig
import app.discovery3.DiscoveredDeviceInfo

abstract class AbstractDiscCallback : DiscCallbackExtended {

    open fun dispatch(discoveredDeviceInfo: DiscoveredDeviceInfo, found: Boolean) {
        if (!enabled) return
        if (found) {
            onDeviceInfoFound(discoveredDeviceInfo)
        } else {
            onDeviceInfoLost(discoveredDeviceInfo)
        }
    }

    override fun onStarted() {
    }

    override fun onStopped() {
    }

    abstract fun onServiceFound(deviceConfig: DeviceConfig)

    abstract fun onServiceLost(deviceConfig: DeviceConfig)

    val enabled = true
}
