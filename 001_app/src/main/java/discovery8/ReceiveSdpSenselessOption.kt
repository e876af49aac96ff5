package discovery8

import app.contract.DeviceSpecMessage
import app.contract.ProtocolDeviceId

/**
 * LAN无感消息选项
 */
data class ReceiveSdpSenselessOption(
    /** 设备名 */
    val deviceName: String,
    /** 设备 protocol id */
    val protocolDeviceId: ProtocolDeviceId,
    /** 设备 specMessage */
    val deviceType: DeviceSpecMessage
)
