/*
 * Supplies the current device list and receives timeout notifications keyed by a Long type.
 */
package device2

/**
 * 设备来源，负责提供设备列表
 */
interface DeviceSource {
    fun getDevices(): List<DeviceInfo2>

    fun onTimeout(type: Long)
}
