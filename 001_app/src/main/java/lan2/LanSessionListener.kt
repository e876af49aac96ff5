/*
 * Callbacks for a device connecting with its connector, role and optional type, and for a channel
 * closing.
 */
package lan2

import app.contract.DeviceType2
import connection.connector.ConnectorType

interface LanSessionListener {
    /**
     * 连接上新设备
     */
    fun onDeviceConnected(
        channelId: String,
        connectorType: ConnectorType,
        connectRole: ConnectRole,
        deviceType: DeviceType2?
    )

    /**
     * 设备断开连接或者数据链路中断连接
     */
    fun onChannelClosed(channelId: String, connectorType: ConnectorType)
}
