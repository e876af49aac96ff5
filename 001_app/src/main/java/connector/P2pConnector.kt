/*
 * Sets up a Wi-Fi P2P link and then a TCP socket over it: the accepting side runs GoStatusChain
 * and the opening side runs GcStatusChain. Both paths first call initIfNeeded on the shared
 * PantaP2pManager, turning init and interrupt exceptions into failed Results. Each copies the
 * decision's operating frequency onto the resulting ConnectionMesh, then hands a copy carrying
 * options.port to the shared TcpManagerImpl. isReachable tears the link down through
 * RemoveGroupChain, then clears manager listeners and closes sockets for the role.
 */
package connector

import app.common.GroupSession
import app.exception.P2pInitException
import app.logging2.ConnectionLog
import app.p2p.ClearListenersCoroutine
import app.p2p.GameModeScanner
import app.p2p.PantaP2pManager
import bluetooth2.TcpManagerImpl
import connect.chain.GcStatusChain
import connect.chain.GoStatusChain
import connect.chain.RemoveGroupChain
import connection.connector.Connector
import connection.connector.ConnectionMesh
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import exception.InvalidArgumentException
import kotlinx.coroutines.launch
import pair2.DeviceRole

class P2pConnector: Connector {

    /**
     * Held per connector instance; only the client path reads it and resets its lowLatencyEnabled
     * flag.
     */
    private val scanner = GameModeScanner()

    /**
     * isReachable calls this with the default null group info; the boolean is just whether the
     * chain's Result succeeded.
     */
    suspend fun closeLink(
        groupInfo: GroupSession? = null): Boolean {
        // 创建并执行移除组链
        val chainExec = RemoveGroupChain(groupInfo, true)
        val result = chainExec.handle()
        return result.isSuccess
    }

    internal suspend fun createServerLinkConnection(
            options: ConnectorOptions
        ): Result<ConnectionMesh> {
        try {
            // Only P2pInitException and InterruptedException become failed Results; any other
            // exception thrown here reaches the caller.
            PantaP2pManager.Holder.instance.initIfNeeded()
        } catch (e: P2pInitException) {
            ConnectionLog.logConnectionErrorWithTag("P2pConnector","start failed, exception: $e")
            return Result.failure(e)
        } catch (e: InterruptedException) {
            ConnectionLog.logConnectionErrorWithTag("P2pConnector", "start failed, exception: $e")
            return Result.failure(e)
        }
        // 创建并执行Go流程链
        val chainExec = GoStatusChain(options)
        val result = chainExec.handle()
        // The frequency is set on the mesh inside the Result, so the returned Result carries the
        // updated value.
        if (result.isSuccess) {
            result.getOrNull()?.apply {
                operatingFreq = options.decision.getOperatingFreq() // 设备工作频率
            }
        }

        return result
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        // Null options fail at once, before any P2P init runs.
        options ?: return Result.failure(InvalidArgumentException("Haven't set Connector Options"))

        val connMeshResult = createServerLinkConnection(options)
        if (connMeshResult.isSuccess) {
            val connectionMesh = connMeshResult.getOrThrow()
            // The copy replaces whatever port the chain produced with the caller's options.port.
            return TcpManagerImpl.instance.acceptSocket(connectionMesh.copy(port = options.port))
        }
        // A failed Result always holds an exception, so the !! only forwards it in a new failure.
        return Result.failure(connMeshResult.exceptionOrNull()!!)
    }

    override suspend fun isReachable(reason: String, role: DeviceRole): Boolean {
        ConnectionLog.logConnectionWarningWithTag("P2pConnector", "To close the p2p link, and clear, reason($reason)")
        val ret = closeLink()
        if (ret) {
            PantaP2pManager.Holder.instance.apply {
                // Listener clearing is launched on the manager's scope without waiting, so it may
                // still run after this method returns.
                ClearListenersCoroutine(this).let {
                    scope.launch { it.run() }
                }
            }
            // Sockets are closed only after the group removal succeeds; otherwise false is
            // returned and TCP is left as it is.
            TcpManagerImpl.instance.close(role)
        } else {
            ConnectionLog.logConnectionWarning("P2pConnector", "closed the p2p link failed")
        }
        return ret
    }

    /**
     * Returns true without using any argument.
     */
    override suspend fun bindDevice(address: String, role: DeviceRole, name: String): Boolean = true

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        val connMeshResult = createLinkConnection(options)
        if (connMeshResult.isSuccess) {
            return TcpManagerImpl.instance.connectSocket(connMeshResult.getOrThrow().copy(port = options.port), ConnectorType.P2P_TCP)
        }
        return Result.failure(connMeshResult.exceptionOrNull()!!)
    }

    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        try {
            PantaP2pManager.Holder.instance.initIfNeeded()
        } catch (e: P2pInitException) {
            ConnectionLog.logConnectionErrorWithTag("P2pConnector", "start failed, exception: $e")
            return Result.failure(e)
        } catch (e: InterruptedException) {
            ConnectionLog.logConnectionErrorWithTag("P2pConnector", "start failed, exception: $e")
            return Result.failure(e)
        }
        scanner.disableLowLatencyIfSaved()
        try {
            // 创建并执行GC流程链
            val chainExec = GcStatusChain(options)
            val result = chainExec.handle()
            if (result.isSuccess) {
                result.getOrNull()?.apply {
                    operatingFreq = options.decision.getOperatingFreq() // 设备工作频率
                }
            }

            return result
        } finally {
            // Runs in finally, so low latency is restored even when handle() throws, but only if
            // the scanner recorded it as enabled.
            if (scanner.lowLatencyEnabled) {
                scanner.lowLatencyEnabled = false
                GameModeScanner.setWifiLowLatencyEnabled2(true)
            }
        }
    }

    override val connectorType: ConnectorType = ConnectorType.P2P_TCP
}
