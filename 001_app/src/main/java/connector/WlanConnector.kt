/*
 * Implements Connector over TCP by delegating each call to the TcpManager singleton: accept
 * listens on a port, open connects to an ip and port, bindDevice closes one keyed connection, and
 * isReachable closes all sockets for a role. Link creation needs no step here, and no state flow
 * is offered.
 */
package connector

import app.header.ServiceSmartNetworking
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import bluetooth2.TcpManagerImpl as TcpManager
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import kotlinx.coroutines.flow.Flow
import pair2.DeviceRole

/**
 * Connector over WLAN TCP sockets.
 */
class WlanConnector : Connector {

    override val connectorType: ConnectorType
        get() = ConnectorType.WLAN_TCP

    /**
     * Defers to the Connector default.
     */
    override suspend fun sendMessage(message: ServiceSmartNetworking): Result<Boolean> =
        super.sendMessage(message)

    override suspend fun isReachable(address: String, role: DeviceRole): Boolean {
        // Closes the manager's sockets for the role and reports true in every case.
        TcpManager.instance.close(role)
        return true
    }

    override suspend fun bindDevice(
        address: String,
        role: DeviceRole,
        connectionKey: String
    ): Boolean {
        val manager = TcpManager.instance
        ConnectionLog.logConnectionInfoWithTag(
            "TcpManager",
            "close tcp socket:${role.name}, connectionKey:$connectionKey"
        )
        // A provider closes its keyed connection and always drops the listening socket, even with
        // an empty key; a client closes only a keyed connection.
        if (role == DeviceRole.PROVIDER) {
            if (!connectionKey.isNullOrEmpty()) {
                val serverConnections = manager.providerConnections
                if (serverConnections.containsKey(connectionKey)) {
                    serverConnections.remove(connectionKey)?.close()
                }
            }
            // The provider side also drops its listening socket.
            manager.serverSocket?.let { PantaUtils.closeServerSocket(it) }
            manager.serverSocket = null
        } else if (!connectionKey.isNullOrEmpty()) {
            val clientConnections = manager.connections
            if (clientConnections.containsKey(connectionKey)) {
                clientConnections.remove(connectionKey)?.close()
                // The pending connect is cleared only when the key was found in connections.
                manager.pendingConnects.remove(connectionKey)
            }
        }
        return true
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        // A null options passes port 0 to accept.
        return TcpManager.instance.accept(options?.port ?: 0)
    }

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        return TcpManager.instance.connect(
            ip = options.address,
            port = options.port
        )
    }

    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        // TCP needs no link step, so an empty ConnectionMesh is returned at once.
        return Result.success(ConnectionMesh())
    }

    override fun connectionStateFlow(): Flow<ConnectionStateData>? {
        // The default's result is discarded; null is returned in every case.
        super.connectionStateFlow()
        return null
    }

}
