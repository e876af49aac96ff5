package connector

import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import pair2.DeviceRole

/**
 * Both isAvailable overloads always return true, while connect, disconnect and
 * createLinkConnection always fail with ConnectorException code 202. Callers therefore see the
 * connector as available, but every operation fails.
 */
class WlanTcpConnector : Connector {

    override fun getConnectorType(): ConnectorType = ConnectorType.WLAN_TCP

    override suspend fun isAvailable(address: String, role: DeviceRole): Boolean = true

    override suspend fun isAvailable(address: String, role: DeviceRole, extra: String): Boolean = true

    override suspend fun connect(connectorOptions: ConnectorOptions): Result<Connector2> =
        Result.failure(ConnectorException(202, "Not yet implemented"))

    override suspend fun disconnect(connectorOptions: ConnectorOptions): Result<Connector2> =
        Result.failure(ConnectorException(202, "Not yet implemented"))

    override suspend fun createLinkConnection(connectorOptions: ConnectorOptions): Result<ConnectionMesh> =
        Result.failure(ConnectorException(202, "Not yet implemented"))
}
