package connector

import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import pair2.DeviceRole

/**
 * isReachable and bindDevice always return true, while acceptConnection, openConnection and
 * createLinkConnection always fail with ConnectorException code 202. Callers therefore see the
 * connector as available, but every operation fails.
 */
class WlanTcpConnector : Connector {

    override val connectorType: ConnectorType get() = ConnectorType.WLAN_TCP

    override suspend fun isReachable(address: String, role: DeviceRole): Boolean = true

    override suspend fun bindDevice(address: String, role: DeviceRole, extra: String): Boolean = true

    override suspend fun acceptConnection(connectorOptions: ConnectorOptions?): Result<Connector2> =
        Result.failure(ConnectorException(202, "Not yet implemented"))

    override suspend fun openConnection(connectorOptions: ConnectorOptions): Result<Connector2> =
        Result.failure(ConnectorException(202, "Not yet implemented"))

    override suspend fun createLinkConnection(connectorOptions: ConnectorOptions): Result<ConnectionMesh> =
        Result.failure(ConnectorException(202, "Not yet implemented"))
}
