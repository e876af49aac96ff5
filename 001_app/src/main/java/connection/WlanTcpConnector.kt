/*
 * Describes a LAN TCP endpoint by IPv4 address and port; it always reports WLAN_TCP, and toString
 * passes the address through maskSerial.
 */
package connection

import app.hex.maskSerial
import connection.connector.ConnectorType

/**
 * 局域网数据链路连接器
 *
 */
class WlanTcpConnector(
    private val ipv4: String = "",
    private val port: Int = 0,
) : ConnectorTypeHolder {
    override fun getConnectorType(): ConnectorType {
        return ConnectorType.WLAN_TCP
    }

    override fun toString(): String {
        return "(ipv4='${ipv4.maskSerial()}', port=$port, type=${ConnectorType.WLAN_TCP})"
    }
}
