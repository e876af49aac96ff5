/*
 * Handles announce requests for display devices. The first call starts one connection task on the
 * coordinator, and every call then dispatches a pair-only connection request for the given device.
 * The started flag, pairConfig and both handlers are shared by all calls on the same instance.
 */
package app.connection.identifypc

import app.codec.CommonUtils
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionAgent
import connection.AgentEventType
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import kotlin.jvm.Volatile
import peldato.connection.manager.AnnouncingHandler

internal class IdentifyPCConnectProcessor : AnnouncingHandler {
    /**
     * This flag is set by the first announce so that later calls skip starting the task, and
     * nothing resets it.
     */
    @Volatile
    private var started = false

    private val pairConfig by CommonUtils.lazyInit {
        ConnectionInfoProvider.getInstance().getIdentifyPcPairInfo()
    }

    /**
     * This is the data handler given to the ConnectionAgent, and it returns false for every device
     * id and payload.
     */
    private val dataHandle: (deviceId: String, data: ByteArray) -> Boolean = { _, _ -> false }

    /**
     * This is the event callback passed to runConnectionTask, and it ignores every event.
     */
    private val callback: (agent: ConnectionAgent, event: AgentEventType, result: AgentLink) -> Unit =
        { _, _, _ -> }

    override suspend fun announce(
        client: ConnectionCoordinatorProxy,
        item: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        reporter: (total: Int) -> Unit
    ): Result<AgentConnectResult?> {
        // 仅首次调用时启动连接任务
        if (!started) {
            started = true
            client.runConnectionTask(ConnectionAgent(pairConfig, dataHandle), callback)
        }

        // Each request uses the shared pairConfig and the device's tempId with FIFO queueing and
        // no retries. It sets GATT as the initiating connector and insecure SPP as the connector
        // type.
        val connectOptions = ConnectionOptions2(
            agentClient = pairConfig,
            tempId = item.tempId,
            openConnectionMode = OpenConnectionMode.PAIR_ONLY,
            scheduleStrategy = ConnectionQueueMode.FIFO,
            initiateConnectorType = ConnectorType.GATT,
            connectorType = ConnectorType.SPP_INSECURE,
            role = ConnectionStatus.OPENED,
            isIdentifyPCPaired = true,
            retryCount = 0
        )

        // The coordinator's result is returned as it is.
        return client.dispatchRequest(connectOptions)
    }
}
