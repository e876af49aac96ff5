/*
 * Bundles device info with its name, ID filter and IP address.
 */
package app.discovery3

data class NsdLanServiceInfoSnapshot(
    val info: DiscoveredDeviceInfo,
    val deviceName: String,
    val spDeviceIdFilter: String,
    val ipAddress: String
)
