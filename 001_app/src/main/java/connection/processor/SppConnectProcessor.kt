/*
 * Opens a connection to a display device by building one ConnectionOptions2 request and handing it
 * to the coordinator's dispatchRequest, whose Result is returned unchanged. The request always
 * uses the currently opened session, PREEMPT queue mode and GATT as the initiating connector. Only
 * the open mode, the target connector type and the finish callback come from the options.
 */
package connection.processor

import app.connection4.ChannelType
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import peldato.connection.manager.AnnouncingHandler

internal class SppConnectProcessor : AnnouncingHandler {
    private val sppManager = ConnectedDeviceDisc.getInstance()
    /**
     * The lazy value is looked up on the first announce and kept for this processor's lifetime, so
     * later announces reuse that first connection info even if the active one changes.
     */
    private val openedState by lazy(OpenedStateProvider)
    override suspend fun announce(
        connection: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        onProgress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        ConnectionLog.logConnectionInfoWithTag(TAG, "openConnection with options = $options")
        // The cast throws when the info is null or is not an AgentClient.
        val agentClient = openedState as AgentClient
        val requestOptions = ConnectionOptions2(
            agentClient = agentClient,
            protocolDeviceId = device.dvd,
            tempId = device.tempId,
            openConnectionMode = if (options.channelType == ChannelType.CHANNEL_TYPE_PHYSICAL) OpenConnectionMode.PAIR_ONLY else OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            scheduleStrategy = ConnectionQueueMode.PREEMPT,
            initiateConnectorType = ConnectorType.GATT,
            connectorType = options.connectorType,
            role = ConnectionStatus.OPENED
        ).also {
            it.onToggle = options.onKeyBasedFinishResult
        }
        return connection.dispatchRequest(requestOptions)
    }

    companion object {
        private const val TAG = "SppConnectProcessor"
    }
}

/**
 * Returns the info ConnectionInfoProvider holds under the OPENED status, typed as nullable.
 */
private object OpenedStateProvider : () -> Any? {
    override fun invoke(): Any? = ConnectionInfoProvider.getInstance()
        .getActiveConnectionInfo(ConnectionStatus.OPENED)

}
