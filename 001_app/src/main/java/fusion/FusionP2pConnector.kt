/*
 * Opens a P2P link, then a TCP connection over it, and tears the P2P session down again.
 * openConnection notifies the coordinator proxy, gets a ConnectionMesh from createLinkConnection,
 * which runs the group-status chain under a 10000 ms timeout, and then connects TCP to the mesh's
 * ip and port. If TCP fails, it releases the whole session. The companion flag p2pGroupCreated is
 * shared by every instance: a successful chain sets it, and release runs the group-removal chain
 * only while it is set. Incoming connections are not supported and always fail.
 */
package fusion

import app.di3.ServiceContainer
import app.codec.lazyInit
import app.hex.maskSerial
import app.logging2.ConnectionLog
import app.p2p.BooleanNoopAction
import app.p2p.CancelConnectCoroutine
import app.p2p.ClearListenersCoroutine
import app.p2p.GameModeScanner
import app.p2p.IntNoOpConsumer
import app.p2p.IntNoopAction
import app.p2p.NoOpAction
import app.p2p.PantaP2pManager
import app.p2p.PeerListAction
import app.p2p.StopPeerDiscoveryContinuation
import bluetooth2.TcpManagerImpl
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connect.chain.GcStatusChain
import connect.chain.RemoveGroupChain
import connection.ConnectionStatus
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.scp.DeviceInfo2
import di.definition.DefinitionException
import exceptions.FusionException
import exceptions.FusionTimeoutException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import pair2.DeviceRole
import privacy.maskIpAddress

private const val TAG = "FusionP2pConnector-fusiontrack"

/**
 * P2P (Peer-to-Peer) 连接器
 * 处理 P2P 连接的建立和管理
 */
class FusionP2pConnector : Connector, Releasable {

    /**
     * Release and the group flag live here, so every instance and direct Companion.release calls
     * act on the same P2P session state.
     */
    companion object {
        /**
         * 是否已创建P2P，释放时据此决定是否移除P2P group
         */
        var p2pGroupCreated = false

        /**
         * 释放P2P资源
         */
        suspend fun release(reason: String): Boolean {
            val p2pManager = PantaP2pManager.instance
            ConnectionLog.info(TAG, "release P2P, reason($reason), delay 300")
            delay(300)

            //取消连接
            Result.runCatching {
                // Each cleanup step is launched on the manager's scope without being awaited, so
                // release goes on to group removal without waiting for it. runCatching only
                // catches a failure thrown by launch itself, not one thrown inside the launched
                // work.
                p2pManager.scope.launch {
                    CancelConnectCoroutine(
                        p2pManager,
                        NoOpAction,
                        IntNoOpConsumer,
                    ).run()
                }
            }.onFailure { }

            //停止发现
            Result.runCatching {
                p2pManager.scope.launch {
                    StopPeerDiscoveryContinuation(
                        p2pManager,
                        IntNoopAction,
                        BooleanNoopAction,
                        PeerListAction
                    ).run()
                }
            }.onFailure {}

            //释放listener
            Result.runCatching {
                p2pManager.scope.launch { ClearListenersCoroutine(p2pManager).run() }
            }.onFailure { }

            // When no group was recorded, for example when createLinkConnection never succeeded,
            // release returns true without touching the group.
            if (!p2pGroupCreated) {
                ConnectionLog.debug(TAG, "p2p not created, do not need to remove group")
                return true
            }

            // The flag is cleared before removal runs, so it stays false even if removal fails,
            // and a later release will not try removal again.
            p2pGroupCreated = false
            val removeP2PGroupChain = RemoveGroupChain(null, true)

            // The removal chain's result alone decides the return value: true on success, false
            // otherwise.
            val result = removeP2PGroupChain.handle()
            if(result.isSuccess){
                return true
            }
            return false
        }
    }

    /**
     * This per-instance scanner holds the lowLatencyEnabled state that createLinkConnection checks
     * and resets around the chain.
     */
    private val p2pLink = GameModeScanner()
    /**
     * The lambda looks up ConnectionCoordinatorProxy in the service registry and throws
     * DefinitionException if none is registered; openConnection reads value before doing anything
     * else.
     */
    private val connectionLazy = lazyInit {
        ServiceContainer.container.registry.find(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ".plus(ConnectionCoordinatorProxy::class.java.name)
            )
    }

    /**
     * Delegates to the companion, so instance and static release share p2pGroupCreated.
     */
    override suspend fun release(reason: String): Boolean {
        return Companion.release(reason)
    }

    override val connectorType: ConnectorType get() {
        return ConnectorType.P2P_TCP
    }

    /**
     * Closes the TCP connection for the given role and always returns true; no reachability check
     * is made.
     */
    override suspend fun isReachable(
        reason: String,
        role: DeviceRole
    ): Boolean {
        ConnectionLog.info(TAG, "close ${ConnectorType.P2P_TCP}, reason($reason)")

        TcpManagerImpl.instance.close(role)
        return true
    }

    /**
     * 始终返回true
     */
    override suspend fun bindDevice(
        reason: String,
        role: DeviceRole,
        excludeDeviceBindData: String
    ): Boolean {
        return true
    }

    /**
     * Always fails with a ConnectorException; P2P links are only made outward through
     * openConnection.
     */
    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        // P2P连接器不支持接受连接，返回适当的错误
        val failedReason = "${ConnectorType.P2P_TCP} not support acceptConnection"
        ConnectionLog.warn(TAG, failedReason)
        return Result.failure(ConnectorException(202, failedReason))
    }

    /**
     * The coordinator is told OPENED before the link exists, so it is notified even when link
     * creation then fails.
     */
    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        (connectionLazy.value as ConnectionCoordinatorProxy).handleMessage(
            type = DeviceInfo2.LinkType.P2P,
            device = ConnectionStatus.OPENED
        )

        val meshResult = createLinkConnection(options)
        // A link failure is returned as-is; on a timeout, createLinkConnection has already
        // released the session itself.
        val connectionMesh = meshResult.getOrElse { return Result.failure(it) }

        val deviceId = options.dstDeviceId
        val ip = connectionMesh.ip.orEmpty()

        ConnectionLog.info(TAG, "queryVNetwork, deviceId:$deviceId, ip:${ip.maskSerial()}")
        ConnectionLog.info(TAG, "VNetwork not support, use p2p ip.")

        // A non-empty mesh ip is used directly. Otherwise connectionMesh.ip, which is then null or
        // empty, is taken. Example: ip null gives ip "" here, takeIf gives null, tcpInfo is null,
        // and connect gets "" through orEmpty.
        val tcpInfo = ip.takeIf { it.isNotEmpty() }?.apply {
            ConnectionLog.info(TAG, "scp connect, virtual ip exist: ${this.maskIpAddress()}")
        } ?: connectionMesh.ip.apply {
            ConnectionLog.info(
                TAG,
                "scp connect, virtual ip not found, use P2P ip:${connectionMesh.ip?.maskIpAddress()}"
            )
        }
        val tcpClient = TcpManagerImpl.instance
        val tcpConnector = tcpClient.connect(
            ip = tcpInfo.orEmpty(),
            port = connectionMesh.port,
            connectorType = ConnectorType.P2P_TCP
        )

        // On TCP failure the session is released, but the failed Result is still returned to the
        // caller unchanged.
        if (tcpConnector.isFailure) {
            val failedReason = "tcp(P2P) connect failed: $tcpConnector"
            ConnectionLog.warn(TAG, failedReason)
            release(failedReason)
        }
        return tcpConnector
    }

    /**
     * Only FusionException and InterruptedException from init become failures here; any other
     * exception propagates to the caller.
     */
    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        try {
            PantaP2pManager.instance.initIfNeeded()
        }catch (e: FusionException) {
            ConnectionLog.error(TAG, "createLinkConnection failed, exception: $e")
            return Result.failure(e)
        } catch (e: InterruptedException) {
            ConnectionLog.error(TAG, "createLinkConnection failed, exception: $e")
            return Result.failure(e)
        }

        p2pLink.disableLowLatencyIfSaved()

        // A null result means the chain did not finish within 10000 ms; withTimeoutOrNull cancels
        // the block running it.
        val result : Result<ConnectionMesh>? = withTimeoutOrNull(10000) {
            val gcStatusChain = GcStatusChain(options)

            gcStatusChain.handle()
        }

        // Low latency is restored after success, failure and timeout of the chain.
        // 恢复低时延
        if (p2pLink.lowLatencyEnabled) {
            p2pLink.lowLatencyEnabled = false
            GameModeScanner.setWifiLowLatencyEnabled2(true)
        }

        if (result != null) {
            if (result.isSuccess) {
                // The frequency comes from the decision the caller put on the options; with
                // P2pTask's decision, the mesh gets 2484.
                result.getOrNull()?.operatingFreq = options.decision.getOperatingFreq()

                /**
                 * 记录已经创建P2P，在断开连接时，才会会移除P2P
                 */
                ConnectionLog.debug(
                    TAG,
                    "recordP2pCreate, that means P2P should be remove when p2p connection close"
                )
                p2pGroupCreated = true
            }

            return result
        } else {
            // On the timeout path the session is released before the timeout failure is returned,
            // and p2pGroupCreated is not set.
            release("P2P connect timeout(10000)")

            return Result.failure(FusionTimeoutException("P2P connect timeout(10000)"))
        }

    }
}
