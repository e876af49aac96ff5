/*
 * Opens a connection for the given ConnectParams through one of two paths of the server's
 * connection service. When the extension args' type is "RemoteService" and the connect type is not
 * RTC_CONNECT, it builds ServiceConnectOptions with a listener attached and calls fetchStatus. In
 * every other case, including null args, it calls dispatchRequest with the request built from
 * params. The listener accepts every pair request and agent connection, and otherwise only logs.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentCallback
import connection.AgentClient
import connection.AgentClientUtils
import connection.ConnectionModeWithData
import connection.DeviceConnectParams
import connection.OpenModeInfo
import connection.ServiceConnectOptions
import connection.SppInsecureConnectorInfo
import connection.WlanTcpConnector
import connection.connector.ConnectorType
import connection.scp.KeyType
import pair2.PairDevice
import pair2.PairRequestState

/**
 * Holds the inputs of one open request; a null args value always selects the dispatchRequest path.
 */
internal class OpenConnectionTask(
    private val args: ExtensionArgs?,
    private val params: ConnectParams,
    private val server: DeviceConnectionServerImpl,
) {
    /**
     * Attached to the options as cachedState. sendMessage always answers ACCEPT and connectAgent
     * always returns true, so neither step is refused here, and onError discards what it receives.
     */
    private class OpenConnectionListener : AgentCallback {
        override fun onProgress(progress: Int) {
            ConnectionLog.logConnectionWarningWithTag(
                "DeviceConnectionServerImpl",
                "onRequestStarted: $progress"
            )
        }

        override fun onError(
            errorCode: Int,
            errorMsg: String
        ) {
        }

        override suspend fun sendMessage(
            device: PairDevice
        ): PairRequestState {
            return PairRequestState.ACCEPT
        }

        override suspend fun connectAgent(
            requestDevice: PairDevice,
            isPassive: Boolean,
        ): Boolean {
            return true
        }

        override fun onDisconnect(device: PairDevice) {
            ConnectionLog.logConnectionWarningWithTag(
                "DeviceConnectionServerImpl",
                "onChannelConnected: $device"
            )
        }

        override fun onRequest(
            agentClientImpl: AgentClient,
            pairDevice: PairDevice
        ) {
            ConnectionLog.logConnectionWarningWithTag(
                "DeviceConnectionServerImpl",
                "onScpSuccess: $pairDevice"
            )
        }
    }

    suspend operator fun invoke(): Any? {
        // The let yields a Boolean? that is null when args or its type is null. Comparing it with
        // true treats null as false, so missing args take the else branch.
        return if (args?.type?.let { deviceType ->
                deviceType == "RemoteService"
            } == true && params.connectType != ConnectType.RTC_CONNECT) {
            val connectParam = DeviceConnectionServerImpl.buildConnectRequest(params)
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "openConnection: $connectParam"
            )
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "isSameAccount: ${connectParam.isBleConnectable}"
            )
            // isBleConnectable picks the key type: true gives FENBEDEX, false gives UKEY2. The
            // same flag is logged just above under the label isSameAccount.
            val keyType = if (connectParam.isBleConnectable) {
                KeyType.FENBEDEX
            } else {
                KeyType.UKEY2
            }

            server.connectionService.fetchStatus(
                connector = ServiceConnectOptions(
                    agentClient = AgentClientUtils.fromInternal(params.client),
                    connectorInfo = if (connectParam.connectorType == ConnectorType.SPP_INSECURE) {
                        SppInsecureConnectorInfo(
                            tempId = connectParam.tempId
                        )
                    } else {
                        WlanTcpConnector(
                            ipAddr = connectParam.tempId,
                            port = 10152
                        )
                    },
                    openModeInfo = if (connectParam.connectorType == ConnectorType.SPP_INSECURE) {
                        OpenModeInfo(
                            openMode = connectParam.openConnectionMode
                        )
                    } else {
                        ConnectionModeWithData(
                            openConnectionMode = OpenConnectionMode.PAIR_ONLY
                        )
                    },
                    deviceConnectParams = DeviceConnectParams(
                        keyType = keyType
                    )
                ).apply {
                    // The listener is set through apply after construction, so the options already
                    // hold it when fetchStatus receives them.
                    cachedState = OpenConnectionListener()
                }
            )
        } else {
            ConnectionLog.logConnectionWarningWithTag(
                "DeviceConnectionServerImpl",
                "openConnection[16.11.60], params:${params.client.role}"
            )
            // On this path, only params.client.role is logged, and the request built from params
            // is passed straight to dispatchRequest.
            server.connectionService.dispatchRequest(
                connector = DeviceConnectionServerImpl.buildConnectRequest(params)
            )
        }
    }
}
