/*
 * Groups nullable identifiers and network details with a non-null device type in one immutable
 * value.
 */
package app.lan

import app.contract.DeviceType2

data class LanPersistConnectParam(
    val seekerDeviceId: ByteArray?,
    val providerDeviceId: ByteArray?,
    val modelId: ByteArray?,
    val kscAlias: String?,
    val lanIp: String?,
    val bssid: String?,
    val deviceType: DeviceType2
)
