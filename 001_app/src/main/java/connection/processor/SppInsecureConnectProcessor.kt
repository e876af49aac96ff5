/*
 * Opens a connection with the same fixed settings as SppConnectProcessor, plus options taken from
 * the device and its discovery record. It decides whether to attach a negotiator, reads a priority
 * and a senseless-advertising flag from the record stored under the device's tempId, and builds
 * one request on the opened session. It returns dispatchRequest's Result unchanged.
 */
package connection.processor

import app.connection4.AccountType
import app.connection4.ChannelType
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import app.contract.AdvProtocolType
import app.listener2.DiscResultId
import app.logging2.ConnectionLog
import app.proto.PantaUtils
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
import peldato.oobk.FenbeDexNegotiatorImpl

internal class SppInsecureConnectProcessor : AnnouncingHandler {
    private val insecureManager = ConnectedDeviceDisc.getInstance()
    /**
     * Cached after the first announce, so every later request uses the connection info found then.
     */
    private val openedState by lazy(InsecureOpenedStateProvider)
    override suspend fun announce(
        connection: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        onProgress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        ConnectionLog.logConnectionInfoWithTag(
            TAG,
            "openConnection with options = $options"
        )

        // A negotiator is attached only for same-account devices whose senseless switch value is
        // not 1; a switch of 1, or any other account state, sends params = null.
        val needsNegotiation =
            device.accountState == AccountType.SAME_ACCOUNT && device.senselessSwitch.value.toInt() != 1
        val tempId = device.tempId
        // A missing record leaves the priority at 0 and the senseless-advertising flag false.
        val record = PantaUtils.entryOf(DiscResultId(tempId))
        // The record's flags become the request priority.
        val senselessTag = record?.flags ?: 0
        // The is-check is false for a null record, so record.advertiseType is only read when record is
        // non-null.
        val isSenselessPlugin =
            record?.advertiseType is AdvProtocolType && record.advertiseType == AdvProtocolType.ADV_PROTOCOL_TYPE_SENSELESS

        // Throws when the opened connection info is null or is not an AgentClient.
        val insecureSession = openedState as AgentClient
        val result = connection.dispatchRequest(
            ConnectionOptions2(
                agentClient = insecureSession,
                protocolDeviceId = device.dvd,
                tempId = tempId,
                openConnectionMode = if (options.channelType == ChannelType.CHANNEL_TYPE_PHYSICAL) {
                    OpenConnectionMode.PAIR_ONLY
                } else {
                    OpenConnectionMode.CONNECT_CHANNEL_ONLY
                },
                scheduleStrategy = ConnectionQueueMode.PREEMPT,
                initiateConnectorType = ConnectorType.GATT,
                connectorType = options.connectorType,
                role = ConnectionStatus.OPENED,
                params = if (needsNegotiation) {
                    // Each request gets a new negotiator instance.
                    FenbeDexNegotiatorImpl(0)
                } else {
                    null
                },
                isBleSenselessAdv = isSenselessPlugin,
                priority = senselessTag
            ).also {
                // Passes the caller's key-based finish callback on to the request.
                it.onToggle = options.onKeyBasedFinishResult
            }
        )
        return result
    }

    companion object {
        private const val TAG = "SppInsecureConnectProcessor"
    }
}

/**
 * Gives the info ConnectionInfoProvider holds under the OPENED status, typed as nullable.
 */
private object InsecureOpenedStateProvider : () -> Any? {
    override fun invoke(): Any? = ConnectionInfoProvider.getInstance()
        .getActiveConnectionInfo(ConnectionStatus.OPENED)
}
