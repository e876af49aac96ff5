/*
 * Provides connections over the existing secure channel. Any address counts as reachable, and
 * binding always succeeds. openConnection returns the one ExistedChannelConnection kept per
 * destination id in ExistedChannelManager's channels map, creating it under the map's lock.
 * acceptConnection waits for the manager to supply an incoming device connection.
 * createLinkConnection always fails.
 */
package connector.channel

import app.header.ServiceSmartNetworking
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import kotlinx.coroutines.flow.Flow
import pair2.DeviceRole

class ExistedChannelConnector : Connector {

    override val connectorType: ConnectorType
        get() = ConnectorType.EXISTED_SECURE_CHANNEL

    override fun connectionStateFlow(): Flow<ConnectionStateData>? = super.connectionStateFlow()

    override suspend fun sendMessage(request: ServiceSmartNetworking): Result<Boolean> = super.sendMessage(request)

    override suspend fun isReachable(address: String, role: DeviceRole) = with(ExistedChannelManager) {
        true
    }

    override suspend fun bindDevice(
        dstDeviceId: String,
        role: DeviceRole,
        groupId: String
    ) = true

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> = with(ExistedChannelManager) {
        // An empty destination id fails with code 317, and no connection is created or stored.
        if (options.dstDeviceId.isEmpty()) {
            Result.failure(ConnectorException(317, "open connection but deviceId null!"))
        } else {
            // One connection object per device id, created on first use.
            Result.success(synchronized(channels) {
                val deviceId = options.dstDeviceId
                var connection = channels[deviceId]
                // Repeated opens for the same id return the same object, so its receivers and
                // queued payloads are shared among all callers.
                if (connection == null) {
                    connection = ExistedChannelConnection(deviceId, scope, ChannelReplyLambda.instance)
                    channels[deviceId] = connection
                }
                connection
            })
        }
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        // Suspends until the manager yields a connection, so this path never returns a failure
        // result.
        return Result.success(ExistedChannelManager.awaitDeviceConnection())
    }

    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        return Result.failure(
            ConnectorException(
                -1,
                "not support this interface at ExistedChannelConnector."
            )
        )
    }
}
