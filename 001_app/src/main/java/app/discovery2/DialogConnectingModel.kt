package app.discovery2

import app.connection.ConnectionInteraction
import app.contract.AdvertiseConverter
import app.contract.ProtocolDeviceId
import app.device5.ProtocolDeviceViewData
import kotlinx.coroutines.channels.Channel
import com.oplus.peldato.appcore.config.model.ConnectResult
import connection.AgentConnectResult
import connection.ConnectionException
import discoverydata.DiscoveryViewData
import encoding.ByteCodec
import encoding.Encoding
import log2.UiLog

/**
 * the model to connect a device from the discovery dialog
 */
internal class DialogConnectingModel {

    /**
     * save the discoveryViewData when the client is connecting the agent
     */
    @Volatile
    internal var discoveryViewData: DiscoveryViewData? = null

    /**
     * save the [ProtocolDeviceId] parsed from the payload of a failed pair authentication
     */
    internal var protocolDeviceId: ProtocolDeviceId? = null

    /**
     * the channel for the coroutines
     */
    @Volatile
    var job: Channel<String>? = null

    /**
     * the connection interaction which is 'app.connection' dependency's api
     */
    val connectionManager = ConnectionInteraction()

    /**
     * clean connecting data cache
     */
    fun clearConnectingCache() {
        UiLog.logDebugTagged("DialogConnectingModel", "clear connecting cache")
        // Cancel before dropping the reference, because once job is null it can no longer be
        // cancelled from here.
        job?.cancel(null)
        job = null
        discoveryViewData = null
    }

    /**
     * stop the device connecting
     * @param macAddress the mac address of the device
     */
    suspend fun closeConnecting(macAddress: String) {
        connectionManager.closeConnecting(macAddress)
        // The cache is cleared only after the connection layer has closed; if closeConnecting
        // throws, the cache is kept.
        clearConnectingCache()
    }

    /**
     * begin connect the device <br>
     * at this step, [discoveryViewData] will be cached until the connecting is finished
     * @param discoveryViewData the [DiscoveryViewData] of the device to connect
     * @param getString the callback to get a string by its id
     * @param isBlockingListener the listener told whether the connecting is blocking
     * @return the connected result who include error
     */
    suspend fun startConnecting(
        discoveryViewData: DiscoveryViewData,
        getString: suspend (Int) -> String,
        isBlockingListener: (Boolean) -> Unit
    ): ConnectResult {
        UiLog.logDebugTagged("DialogConnectingModel", "start connecting, disData:$discoveryViewData")
        UiLog.logDebugTagged("DialogConnectingModel", "cacheConnectingDiscoveryViewData")
        // Stays cached until clearConnectingCache runs, either at the end of this method or
        // through closeConnecting.
        this@DialogConnectingModel.discoveryViewData = discoveryViewData
        val agentResult =
            connectionManager.connecting(discoveryViewData, getString, isBlockingListener)
        val agentConnectResult: AgentConnectResult? = agentResult.getOrNull()
        // Null when connecting failed outright or when the error is not a ConnectionException.
        val connectionException = agentConnectResult?.error as? ConnectionException
        val deviceViewData: ProtocolDeviceViewData.DialogState
        // A failure is either a failed Result or a successful Result that carries an error.
        if (agentResult.isFailure || agentConnectResult?.error != null) {
            // Only error code 116, logged below as a pair authentication failure, has its payload
            // parsed; every other error gets the generic failed state.
            if (connectionException != null && connectionException.errorCode == 116) {
                UiLog.logDebugTagged("DialogConnectingModel", "ERROR_PAIR_AUTHENTICATION_RESULT_FAILURE")
                val payload = connectionException.payload as ByteArray
                // The payload bytes are turned into a string with the default encoding before the
                // device id is parsed from it.
                protocolDeviceId = AdvertiseConverter.parseDeviceIdOrNull(
                    ByteCodec.encode(payload, 0, payload.size, Encoding.Default)
                )

                // A null id is only logged, and the dialog still gets the authentication limit
                // state.
                if (protocolDeviceId == null) {
                    UiLog.logErrorTagged("DialogConnectingModel", "protocolDeviceId is invalid")
                }
                deviceViewData = ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_LIMIT
            } else {
                UiLog.logDebugTagged(
                    "DialogConnectingModel",
                    "DEVICE_PAIR_CONNECTED_FAILED, reason: ${connectionException?.message}${'$'}"
                )
                // 通用处理
                deviceViewData = ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_FAILED
            }

        } else {
            deviceViewData = ProtocolDeviceViewData.DialogState.DEVICE_PAIR_CONNECTED_SUCCESS
        }
        val connectResult = ConnectResult(agentConnectResult, deviceViewData)
        // The result is built first; the cache is then cleared on every returned outcome, success
        // or failure.
        clearConnectingCache()
        return connectResult
    }

}
