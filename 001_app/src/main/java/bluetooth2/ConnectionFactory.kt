/*
 * Declares a suspend connect that returns Result<Connector2>, with WLAN_TCP as the default
 * connector type.
 */
package bluetooth2

import connection.connector.Connector2
import connection.connector.ConnectorType

interface ConnectionFactory {

    suspend fun connect(
        deviceName: String? = "",
        targetInfo: String,
        version: Int,
        type: ConnectorType = ConnectorType.WLAN_TCP,
    ): Result<Connector2>

    companion object {
        const val UNSET = 0
    }
}
