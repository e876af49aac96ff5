/*
 * Loops while the coroutine scope is active, waiting each pass for an incoming connection from one
 * agent client. Each pass installs a fresh CompletableDeferred under the client's key on the
 * server and records the start time. It then calls the connection manager's queryConnection with
 * options that accept any agent request, and a successful result completes that deferred. The
 * caller owns three Ref holders: the last connection id, the start timestamp and a count of short
 * passes, so this state outlives each pass. Passes lasting under one second count up, and the loop
 * gives up once the count exceeds four.
 */
package discovery2

import android.os.SystemClock
import app.log5.DiscLog
import discovery2.AdvertiseParamConverter.toConnectorType
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentCallback
import connection.AgentClient
import connection.AgentClientUtils
import connection.DeviceConnectParams
import connection.OpenModeInfo
import connection.ServiceConnectOptions
import connection.SppInsecureConnectorInfo
import connection.scp.KeyType
import device.DiscoveryServiceInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.LongRef
import pair2.PairDevice
import pair2.PairRequestState

internal suspend fun listenConnection(
    scope: CoroutineScope,
    server: DiscoveryRequestServerImpl,
    strategy: DiscoveryServiceInfo,
    agentClient: AgentClient,
    connectionIdRef: IntRef,
    lastStartedTimestampRef: LongRef,
    failedCountRef: IntRef,
) {
    val logger = DispatcherLog.LOG
    while (scope.isActive) {
        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- service advertising: " + "start to listen the accept scp connection event with client"
        )
        strategy.discoveryStrategy.toConnectorType()
        // Each pass gets a new deferred. It is completed only on a successful accept below and
        // otherwise stays pending until the next pass replaces it.
        server.connectionDeferreds[AgentClientUtils.toKey(agentClient)] = CompletableDeferred()
        // Read back after queryConnection returns to measure how long this pass lasted.
        lastStartedTimestampRef.element = SystemClock.elapsedRealtime()
        val connectionManager = server.connectionManager
        val deviceConnectParam = ServiceConnectOptions(
            serviceInfo = agentClient,
            baseConnectionInfo = SppInsecureConnectorInfo(),
            targetConnectionInfo = OpenModeInfo(openMode = OpenConnectionMode.CONNECT_AGENT),
            scpOptions = DeviceConnectParams(
                connectionInfo = KeyType.BOTH,
            )
        ).apply {
            // Accepts every incoming agent: connectAgent always returns true and sendMessage
            // always answers ACCEPT, while the other hooks only log, apart from onProgress.
            cachedState = object: AgentCallback {
                override suspend fun connectAgent(
                    device: PairDevice,
                    flag: Boolean,
                ): Boolean {
                    return true
                }

                override fun onRequest(agentClient: AgentClient, device: PairDevice) {
                    DiscLog.logErrorWithTag("DiscoveryRequestServerImpl",
                        "-- service dispatcher -- onScpSuccess client key: ${AgentClientUtils.toKey(
                            agentClient)}, device: ${device.name}")
                }

                override fun onProgress(connectId: Int) {
                    DiscLog.logErrorWithTag("DiscoveryRequestServerImpl", "-- service dispatcher -- onRequestStarted connectId:$connectId")
                    // Stores the latest connection id in the caller's Ref, which the
                    // setConnectionState call after the loop later uses.
                    connectionIdRef.element = connectId
                }

                override fun onError(code: Int, message: String) {
                }

                override suspend fun sendMessage(device: PairDevice): PairRequestState {
                    return PairRequestState.ACCEPT
                }

                override fun onDisconnect(device: PairDevice) {
                    DiscLog.logErrorWithTag("DiscoveryRequestServerImpl",
                        "-- service dispatcher -- onChannelConnected device: ${device.name}")
                }
            }
        }
        // The Result returned here alone decides whether this client's deferred is completed.
        val connectionResult = connectionManager.queryConnection(deviceConnectParam)

        if (connectionResult.isSuccess) {
            DiscLog.logWarningWithTag(
                "DiscoveryRequestServerImpl",
                "-- service dispatcher -- " + "on accept connection. key: ${AgentClientUtils.toKey(agentClient)}"
            )
            server.connectionDeferreds[AgentClientUtils.toKey(agentClient)]
                ?.complete(connectionResult)
        } else {
            logger.warn("on accept failed:(${connectionResult.exceptionOrNull()?.message})")
        }

        // Example: a pass started at 10000 ms and ending at 10400 ms lasts 400 ms, so the counter
        // rises; one ending at 11500 ms lasts 1500 ms and resets it to 0.
        val realtimeDuration = SystemClock.elapsedRealtime() - lastStartedTimestampRef.element
        if (realtimeDuration < 1000) {
            failedCountRef.element++
        } else {
            failedCountRef.element = 0 // 距上次开始监听超过 1 秒则重置计数
        }
        logger.info("accept connection times(${failedCountRef.element})")
        // 短时间内连续多次结束监听，放弃监听
        if (failedCountRef.element > 4) {
            logger.error("accept connection, achieve MAX_FAILED_LISTEN_TIMES!", null)
            // Returning here skips the log and setConnectionState call after the loop, which run
            // only when the scope stops being active.
            return
        }
    }
    DiscLog.logWarningWithTag(
        "DiscoveryRequestServerImpl",
        "-- service dispatcher -- " + "service advertising: stop listening the accept scp connection event with client,connectionId:${connectionIdRef.element}"
    )
    // Passes the last connection id recorded by onProgress, or the caller's initial value if
    // onProgress never ran.
    server.connectionManager.setConnectionState(connectionIdRef.element)
}
