package discovery8

import app.contract.DeviceSpecMessage
import app.contract.ProtocolDeviceId

/**
 * LAN网络检索选项
 */
data class LanDiscoveredResultOption(
    /** 设备名 */
    val deviceName: String,
    /** 设备 protocol id */
    val protocolDeviceId: ProtocolDeviceId,
    /** 设备 specMessage */
    val deviceType: DeviceSpecMessage
)
