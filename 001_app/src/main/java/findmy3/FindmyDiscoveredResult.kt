/*
 * Holds a discovered device's name, address and its scanned device data.
 */
package findmy3

import app.scan.DeviceDataInfo

data class FindmyDiscoveredResult(
    val name: String,
    val address: String,
    val deviceDataInfo: DeviceDataInfo,
)
