/*
 * Holds an address for module-internal use and always reports SPP_INSECURE.
 */
package connection

import connection.connector.ConnectorType

/**
 * 不安全的蓝牙 SPP 数据连接器
 *
 */
class SppInsecureConnectorInfo(internal val address: String = "") : ConnectorTypeHolder {
    override fun getConnectorType(): ConnectorType = ConnectorType.SPP_INSECURE
}
