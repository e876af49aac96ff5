/*
 * Holds the connector type of one physical link plus the latest connect result, written through
 * the volatile response field. Connection status and device info are both read from that result,
 * and identity is connector type plus device info.
 */
package connection

import connection.connector.ConnectorType
import util.AddressFormatter
import pair2.PairDevice

/**
 * 持有物理连接状态信息
 *
 * @property connectorType 物理连接的类型
 * @property state 是否已打开
 */
class AgentLink(
    internal val connectorType: ConnectorType,
    private val state: ConnectionStatus = ConnectionStatus.OPENED,
) {
    @Volatile
    var response: AgentConnectResult? = null

    /**
     * False while response is still null.
     */
    fun isConnected() = response?.isSuccess == true

    fun getDeviceInfo(): PairDevice? = response?.connectionInfo

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AgentLink

        if (connectorType != other.connectorType) return false
        // Device info is read from response, so equality and hash change whenever response is
        // reassigned; two links of one type with null responses compare equal.
        if (getDeviceInfo() != other.getDeviceInfo()) return false

        return true
    }

    override fun hashCode(): Int {
        var result = connectorType.hashCode()
        result = 31 * result + (getDeviceInfo()?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "$connectorType: -- response(success: ${response?.isSuccess}, socket: (${response?.connection?.connectionId})error: (${response?.error}), device: (${getDeviceInfo()?.name}, ${AddressFormatter.maskDeviceId(getDeviceInfo()?.deviceId)}, ${getDeviceInfo()?.connectorType})"
    }
}
