/*
 * Connects devices through the QuavaFenPgyClient cloud network and carries the traffic on the
 * shared TcpManagerImpl instance. openConnection first asks the client for the peer's virtual IP,
 * then reads the local virtual IP from the client's pgySession and dials TCP between the two, so
 * the session is read only after the client call has produced an IP. acceptConnection listens
 * through the same TCP manager, while release and handleQuavaFenRequest forward to the client.
 * Several interface methods return fixed success values without doing any work.
 */
package app.cloud2

import app.error2.MessageException
import app.header.ServiceSmartNetworking
import app.logging2.ConnectionLog
import bluetooth2.TcpManagerImpl
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient
import com.oplus.peldato.pgy.model.PgySdWanClientSession
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import encoding.ParsingUtils
import fusion.Releasable
import kotlinx.coroutines.flow.Flow
import pair2.DeviceRole

/**
 * Cloud connector that delegates to QuavaFenPgyClient and the shared TcpManagerImpl.
 */
class CloudForwardConnector : Connector, Releasable {
    override val connectorType: ConnectorType
        get() = ConnectorType.CLOUD

    override fun connectionStateFlow(): Flow<ConnectionStateData>? {
        super.connectionStateFlow()
        return null
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        ConnectionLog.logConnectionInfoWithTag("CloudForwardConnector-quavafen", "acceptConnection port: ${options?.port}}")
        // A missing options object or a null port falls back to 0, which is passed to accept
        // unchanged.
        val port: Int = options?.port ?: 0
        return TcpManagerImpl.instance.accept(
            port
        )
    }

    override suspend fun sendMessage(message: ServiceSmartNetworking): Result<Boolean> {
        return Result.success(true)
    }

    override suspend fun isReachable(
        deviceId: String,
        role: DeviceRole
    ): Boolean {
        TcpManagerImpl.instance.close(
            role
        )
        return true
    }

    override suspend fun bindDevice(
        deviceId: String,
        role: DeviceRole,
        extra: String
    ): Boolean {
        return true
    }

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        val client = QuavaFenPgyClient
        val openConnection = client.openConnection(options)
        // The success value is the peer's virtual IP; a failed result and a null value both take
        // the failure branch.
        val vip = openConnection.getOrNull()
        if (vip == null) {
            ConnectionLog.logConnectionInfoWithTag("CloudForwardConnector-quavafen","openConnection failed")
            return Result.failure(MessageException("openConnection failed"))
        } else {
            ConnectionLog.logConnectionWarningWithTag(
                "CloudForwardConnector-quavafen",
                "openConnection success, ip: " + ParsingUtils.maskLeadingHalf(vip)
            )
            val manager: TcpManagerImpl = TcpManagerImpl.instance
            val session: PgySdWanClientSession? = QuavaFenPgyClient.pgySession
            var localIp = session?.virtualIp
            // A missing session or virtual IP is logged and replaced by an empty string, and the
            // TCP connect is still attempted with it.
            if (localIp == null) {
                ConnectionLog.logConnectionWarningTagged(
                    "QuavaFenPgyClient",
                    "getCurrentLocalIp failed, session:" + QuavaFenPgyClient.pgySession
                )
                localIp = ""
            }
            val result = manager.connect(
                localIp,
                vip,
                options.port,
                ConnectorType.CLOUD
            )
            // A failed TCP connect releases the cloud client with a reason string, but the failure
            // result is still returned to the caller.
            if (result.isFailure) {
                client.release("openConnection scp tcp connect failed.")
            }
            return result
        }
    }


    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        return Result.success(ConnectionMesh())
    }

    /**
     * Releasing this connector releases the shared client with the given reason and reports true
     * whatever the client does.
     */
    override suspend fun release(release: String): Boolean {
        QuavaFenPgyClient.release(release)
        return true
    }

    suspend fun handleQuavaFenRequest(request: FusionConnectRequestPacket): Result<String> {
        return QuavaFenPgyClient.acceptConnection(request)
    }
}
