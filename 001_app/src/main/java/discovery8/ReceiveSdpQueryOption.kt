package discovery8

import app.contract.DeviceSpecMessage
import app.contract.ProtocolDeviceId

/**
 * LAN网络查询选项
 */
data class ReceiveSdpQueryOption(
    /** 设备名 */
    val deviceName: String,
    /** 设备 protocol id */
    val protocolDeviceId: ProtocolDeviceId,
    /** 设备 specMessage */
    val deviceType: DeviceSpecMessage
)
