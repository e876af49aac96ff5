/*
 * Accepts a discovered device when its scope equals the filter's scope, or the filter is LAN and
 * the device is CLOUD. Its type must also pass the expected set.
 */
package app.listener2

import app.contract.DeviceType2
import app.contract.ServiceScope
import app.discovery3.DiscoveredDeviceInfo

class ScopeFilter(
    val expectedTypes: Set<DeviceType2>,
    val serviceScope: ServiceScope
) : FilterBase(4) {

    fun matches(discoveredDeviceInfo: DiscoveredDeviceInfo): Boolean {
        val serviceScope = discoveredDeviceInfo.scope
        if (this.serviceScope == serviceScope ||
            this.serviceScope == ServiceScope.SERVICE_SCOPE_LAN &&
            serviceScope == ServiceScope.SERVICE_SCOPE_CLOUD
        ) {
            // ALL is checked first, so a set holding both ALL and UNSPECIFIED still accepts every
            // type, while UNSPECIFIED alone rejects everything.
            if (expectedTypes.contains(DeviceType2.ALL)) {
                return true
            }

            if (expectedTypes.contains(DeviceType2.UNSPECIFIED)) {
                return false
            }
            return expectedTypes.contains(discoveredDeviceInfo.deviceType)
        }
        return false
    }
}
