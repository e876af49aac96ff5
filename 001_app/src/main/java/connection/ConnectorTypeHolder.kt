/*
 * Lets connector descriptions report which ConnectorType they represent.
 */
package connection

import connection.connector.ConnectorType

/**
 * 获取连接类型
 */
interface ConnectorTypeHolder {
    fun getConnectorType(): ConnectorType
}
