package discovery8

import app.contract.DeviceSpecMessage
import app.contract.ProtocolDeviceId

/**
 * 云端发现到设备时的参数选项。
 */
data class CloudDiscoveredResultOption(
  /** 设备名 */
  val deviceName: String,
  /** 设备 protocol id */
  val protocolDeviceId: ProtocolDeviceId,
  /** 设备 specMessage */
  val deviceType: DeviceSpecMessage
)
