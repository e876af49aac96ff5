package connection

import device2.DeviceInfo2
import pair2.PairDevice

/**
 * Each callback receives both the peer device info and the pairing record.
 */
interface ConnectionEventListener {
    /**
     * 连接建立
     */
    fun onConnectionOpened(
        deviceInfo: DeviceInfo2,
        pairDevice: PairDevice,
        p2pConnected: Boolean,
    )

    /**
     * 连接断开
     */
    fun onConnectionClosed(
        deviceInfo: DeviceInfo2,
        pairDevice: PairDevice,
    )

    /**
     * 连接断开
     * @param deviceInfo 对端设备信息
     * @param pairDevice 配对信息
     * @param error 错误码
     */
    fun onConnectionError(
        deviceInfo: DeviceInfo2,
        pairDevice: PairDevice,
        error: Int,
    )

    /**
     * 连接状态变化
     *
     * @param value 状态码
     */
    fun onConnectionStateChanged(
        deviceInfo: DeviceInfo2,
        pairDevice: PairDevice,
        value: Int,
    )
}
