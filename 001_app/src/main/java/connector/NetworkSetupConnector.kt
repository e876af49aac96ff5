/*
 * Stands in as the NETWORK_SETUP connector and supports no link operations: accepting,
 * `sendMessage`, opening and creating a link each log and then return a ConnectorException with
 * code 202. It holds no state, and its remaining answers are fixed: `isReachable` is always false
 * and `bindDevice` is always true. The connection-state flow is left to the Connector interface's
 * default.
 */
package connector

import app.header.ServiceSmartNetworking
import app.logging2.logConnectionInfoWithTag
import connection.connector.Connection
import connection.connector.Connector
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import kotlinx.coroutines.flow.Flow
import pair2.DeviceRole

internal class NetworkSetupConnector : Connector {
    override val connectorType: ConnectorType = ConnectorType.NETWORK_SETUP

    /**
     * Overriding only to call the interface default changes nothing; whatever `Connector` supplies
     * is what callers receive.
     */
    override fun connectionStateFlow(): Flow<ConnectionStateData>? {
        return super.connectionStateFlow()
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connection> {
        logConnectionInfoWithTag(TAG, "acceptConnection: not support, return.")
        return Result.failure<Connection>(
            ConnectorException(
                202,
                "gatt or insecure spp connector not support create server link.",
            )
        )
    }

    override suspend fun sendMessage(serviceSmartNetworking: ServiceSmartNetworking): Result<Boolean> {
        logConnectionInfoWithTag(TAG, "listen: not support, return.")
        return Result.failure(
            ConnectorException(
                202,
                "gatt or insecure spp connector not support create link.",
            )
        )
    }


    /**
     * The address and role are ignored, so every device reports as unreachable through this
     * connector.
     */
    override suspend fun isReachable(address: String, role: DeviceRole): Boolean {
        logConnectionInfoWithTag(TAG, "method: close not yet implemented");
        return false
    }

    override suspend fun openConnection(options: ConnectorOptions): Result<Connection> {
        logConnectionInfoWithTag(TAG, "openConnection: not support, return.")
        return Result.failure<Connection>(
            ConnectorException(
                202,
                "gatt or insecure spp connector not support create server link.",
            )
        )
    }

    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        logConnectionInfoWithTag(TAG, "createLinkConnection: not support, return.")
        return Result.failure<ConnectionMesh>(
            ConnectorException(
                202,
                "gatt or insecure spp connector not support create link.",
            )
        )
    }

    /**
     * Nothing is bound here; every call reports success whatever address, role or name it is
     * given.
     */
    override suspend fun bindDevice(address: String, role: DeviceRole, name: String): Boolean {
        return true
    }

    companion object {
        private const val TAG = "NetworkSetupConnector"
    }
}
