/*
 * Races up to three optional connectors (Wlan, cloud and other) and keeps the first one that opens
 * successfully. openConnection wraps each connector that is present in a connect task. It then
 * loops over a select that waits on each remaining task's deferred plus a 20-second timeout. A
 * success hands the other tasks to cancellation and records the winner in runningConnector. A
 * failure drops that task and waits again. runningConnector is the only state shared between
 * calls, so release and bindDevice act on a connector only after a successful openConnection.
 */
package fusion

import app.cloud2.CloudForwardConnector
import app.codec.CommonUtils
import app.codec.launchAll
import app.error2.MessageException
import app.header.ServiceSmartNetworking
import app.logging2.logConnectionInfoWithTag
import app.logging2.logConnectionWarningTagged
import app.logging2.logConnectionWarningWithTag
import bluetooth2.TcpManagerImpl
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Reconnectable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.selects.select
import pair2.DeviceRole
import java.net.SocketTimeoutException

/**
 * 融合连接：同时尝试 Wlan、云端及其他通道，采用最先成功的连接
 */
class FusionSmartConnectorImpl(
    val wlanConnector: Connector? = null,
    val cloudConnector: Connector? = null,
    val otherConnector: Connector? = null,
) : Reconnectable {

    /**
     * Scope on Dispatchers.IO in which the connect tasks, the timeout job and the cancellation
     * launches run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Connector of the task that won the last successful openConnection; it stays null until then,
     * and no shown method clears it.
     */
    private var runningConnector: Connector? = null

    /**
     * Reports WLAN_TCP no matter which channel won the race.
     */
    override val connectorType: ConnectorType
        get() = ConnectorType.WLAN_TCP

    suspend fun handleQuavaFenRequest(connectRequestPacket: FusionConnectRequestPacket): Result<String> {
        logConnectionInfoWithTag(
            "FusionSmartConnectorImpl-fusiontrack",
            "handleQuavaFenRequest : $connectRequestPacket"
        )
        // Only a CloudForwardConnector can serve this request; any other type, including null,
        // yields a failed Result carrying MessageException instead of throwing.
        val connector = cloudConnector
        return if (connector is CloudForwardConnector) {
            connector.handleQuavaFenRequest(connectRequestPacket)
        } else {
            logConnectionWarningTagged("FusionSmartConnectorImpl-fusiontrack", "handleQuavaFenRequest error, type error.")
            Result.failure(MessageException("quavaFen type error, handleQuavaFenRequest ignore"))
        }
    }

    suspend fun release(address: String): Boolean {
        // Local copy lets the is-check smart cast to Releasable; the result is false when nothing
        // has won yet or the winner is not Releasable, otherwise the winner's own release result.
        val runningConnector = runningConnector
        if (runningConnector !is Releasable) {
            logConnectionWarningWithTag(
                "FusionSmartConnectorImpl-fusiontrack",
                "RunningConnector(${this.runningConnector?.connectorType}) do not need to release. "
            )
            return false
        }
        return runningConnector.release(address)
    }

    override suspend fun sendMessage(message: ServiceSmartNetworking): Result<Boolean> =
        Result.success(true)

    override fun connectionStateFlow(): Flow<ConnectionStateData>? {
        super.connectionStateFlow()
        return null
    }

    /**
     * Always true, regardless of address and role.
     */
    override suspend fun isReachable(address: String, role: DeviceRole): Boolean = true

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        logConnectionInfoWithTag(
            "FusionSmartConnectorImpl-fusiontrack",
            "openCloudSmartConnection start, options:$options"
        )
        // The cloud and other tasks get 500 as their fourth argument only when a Wlan connector
        // exists, while the Wlan task always gets 0; without Wlan, every task gets 0.
        val abTestInterval = if (wlanConnector != null) 500L else 0L
        // listOfNotNull skips absent connectors; the list is mutable because each finished task is
        // removed after its select round.
        val connectTasks = listOfNotNull(
            wlanConnector?.let { FusionWlanConnector(scope, it, options, 0L) },
            cloudConnector?.let { CloudTask(scope, it, options, abTestInterval) },
            otherConnector?.let { P2pTask(scope, it, options, abTestInterval) }
        ).toMutableList()
        // Completes with a SocketTimeoutException failure after 20 seconds; it is cancelled on
        // success or when the last task fails, and survives intermediate failures so it bounds the
        // whole race, not one round.
        val timeout = scope.async {
            delay(20_000L)
            Result.failure<Connector2>(SocketTimeoutException("select timeout"))
        }
        logConnectionInfoWithTag(
            "FusionSmartConnectorImpl-fusiontrack",
            "openCloudSmartConnection select a connection from: $connectTasks"
        )
        var currentRetryTime = 0
        // Each round either removes exactly one finished task or ends on timeout, so there are at
        // most this many rounds. Example: with three connectors, if Wlan fails in round 1 (null,
        // Wlan removed) and cloud fails in round 2, round 3's failure has no tasks left and is
        // returned.
        val repeatedTimes = connectTasks.size
        var result: Result<Connector2>? = null
        // 各通道竞速：成功即采用；失败则等待剩余通道，直到无剩余或超时
        while (result == null && currentRetryTime < repeatedTimes) {
            currentRetryTime++
            var target: ConnectTask? = null
            // A null result from select means a task failed while others remain, which keeps the
            // loop running.
            result = select<Result<Connector2>?> {
                connectTasks.forEach { connectTask ->
                    with(connectTask) {
                        // target records which task completed so it can be removed after select;
                        // it stays null when the timeout clause wins.
                        deferred.onAwait { result ->
                            target = this@with
                            val leightTasks = connectTasks.filter { it != connectTask }
                            when {
                                !result.isFailure -> {
                                    runningConnector = connectTask.connector
                                    logConnectionInfoWithTag(
                                        "FusionSmartConnectorImpl-fusiontrack",
                                        "$target success, cancel other task:${leightTasks}"
                                    )
                                    // Hands the losing tasks to CommonUtils.launchAll with a
                                    // cancel reason once a winner is chosen.
                                    CommonUtils.launchAll(
                                        tasks = leightTasks,
                                        scope = scope,
                                        reason = "select ${target}, cancel other task"
                                    )
                                    timeout.cancel()
                                    result
                                }
                                leightTasks.isNotEmpty() -> {
                                    logConnectionWarningWithTag(
                                        "FusionSmartConnectorImpl-fusiontrack",
                                        "$target failed, waiting for ${leightTasks}, currentRetry:${currentRetryTime}"
                                    )
                                    null
                                }
                                else -> {
                                    logConnectionWarningTagged(
                                        "FusionSmartConnectorImpl-fusiontrack",
                                        "$target failed, no task left, quit."
                                    )
                                    timeout.cancel()
                                    result
                                }
                            }
                        }
                    }
                }
                // If the timeout completes first, every remaining task goes to launchAll and the
                // timeout failure ends the loop.
                timeout.onAwait { timeoutResult ->
                    logConnectionWarningTagged("FusionSmartConnectorImpl-fusiontrack", "openFusionConnection time out!")
                    CommonUtils.launchAll(
                        tasks = connectTasks,
                        scope = scope,
                        reason = "select timeout"
                    )
                    timeoutResult
                }
            }
            // Removing the finished task keeps its already-completed deferred from winning the
            // next select immediately.
            target?.let {
                connectTasks.remove(it)
            }
        }
        logConnectionInfoWithTag(
            "FusionSmartConnectorImpl-fusiontrack",
            "select Result:${result?.isSuccess}, runningConnector:${runningConnector?.connectorType}"
        )
        // result is still null only when no connector was supplied, because the loop body never
        // runs with an empty task list.
        return result ?: Result.failure(SocketTimeoutException("All tasks ignored"))
    }

    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> =
        Result.success(ConnectionMesh())

    override suspend fun bindDevice(
        address: String,
        role: DeviceRole,
        deviceId: String
    ): Boolean {
        logConnectionInfoWithTag(
            "FusionSmartConnectorImpl-fusiontrack",
            "close"
        )
        // Calls isReachable on the winner with the SEEKER role and ignores its answer; returns
        // true whether or not a winner exists.
        val runningConnector = this.runningConnector
        if (runningConnector == null) {
            logConnectionWarningTagged(
                "FusionSmartConnectorImpl-fusiontrack",
                "runningConnector is null, ignore the close command."
            )
        } else {
            runningConnector.isReachable(address, DeviceRole.SEEKER)
        }
        return true
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        logConnectionInfoWithTag(
            "FusionSmartConnectorImpl-fusiontrack",
            "acceptConnection"
        )
        // Uses port 0 when options is null.
        return TcpManagerImpl.instance.accept(options?.port ?: 0)
    }

    override fun awaitConnection() {
        val cloudConnector = this.cloudConnector
        // Only a CloudForwardConnector setup completes the shared scpConnectDeferred with success;
        // otherwise the method logs a warning and returns.
        if (cloudConnector !is CloudForwardConnector) {
            logConnectionWarningTagged("FusionSmartConnectorImpl-fusiontrack", "release error, type error.")
            return
        }
        QuavaFenPgyClient.scpConnectDeferred.complete(Result.success(Unit))
    }
}
