/*
 * Opens a channel to a discovered device over WLAN TCP by combining the device's resolver address,
 * a key type picked by account relation, and this device's cloud identifiers into options handed
 * to the coordinator proxy. connect stores the channel agent it used and attaches a
 * ConnectListener keyed by the device's access id. The listener records the coordinator's request
 * id in onProgress, and closeConnecting looks that id up to cancel. Cancellation therefore takes
 * effect only after onProgress has fired for that device. Success reaches the caller through
 * onResult when the listener's onRequest runs.
 */
package app.connection

import app.common.CommonHelper.Companion.toConnectViewData
import app.connection4.DisplayDeviceManager
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.hex.maskSerial
import app.util2.AsyncDialogCommand
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connection.FusionConnectRequestPacket
import connection.AgentCallback
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionStatus
import connection.ConnectionModeWithData
import connection.DeviceConnectParams
import connection.ServiceConnectOptions
import connection.WlanTcpConnector
import connection.scp.DeviceInfo2
import connection.scp.KeyType
import di.definition.DefinitionException
import discoverydata.DiscoveryViewData
import discoverydata.CaltaVoViewData
import app.account.AccountUseCaseHolder
import app.connection.error.ConnectionException
import discovery.usecase.ExtensionDiscovery
import log2.UiLog
import pair2.PairDevice
import pair2.PairRequestState
import java.util.concurrent.ConcurrentHashMap

internal class ScpConnectProcessor : ConnectionProcessor {

    /**
     * Resolved on first use, so a missing registration throws DefinitionException then rather than
     * when the processor is built.
     */
    private val connectionAgent by lazy {
        ServiceContainer.registry.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ${ConnectionCoordinatorProxy::class.java.name}")
    }

    private val channelManager by lazy {
        ServiceContainer.registry.resolve(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: ${DisplayDeviceManager::class.java.name}")
    }

    /**
     * Volatile so that a value written by connect is seen by closeConnecting when the two run on
     * different threads.
     */
    @Volatile
    private var agent: AgentClient? = null // 仅用于判断取消动作是否生效

    /**
     * Maps an access id hex string to the coordinator request id; ConnectListener.onProgress
     * writes it and closeConnecting reads it.
     */
    private val requestIds = ConcurrentHashMap<String, Int>()

    override suspend fun connect(
        discoveryData: DiscoveryViewData,
        codeProvider: suspend (Int) -> String,
        onResult: (Boolean) -> Unit
    ): Result<AgentConnectResult> {
        // Only CaltaVoViewData is handled; any other data fails at once, before the agent field is
        // touched.
        val discData = (discoveryData as? CaltaVoViewData)
            ?: return Result.failure(Exception("no support fast pair"))
        UiLog.d("ScpConnectProcessor", "start connecting, discData: $discoveryData")
        // When protocolDeviceId is null, toString on the null result gives the text "null", and
        // that becomes the access id.
        val accessId = discData.protocolDeviceId?.deviceIdHex.toString()
        // Devices on the same account use FENBEDEX; all others use UKEY2.
        val keyType = if (discData.sameAccount) KeyType.FENBEDEX else KeyType.UKEY2

        // Falls back to a placeholder client in OPENED status when no opened agent exists, so the
        // options always carry an agent.
        val sAgent = channelManager.findAgentByStatus(ConnectionStatus.OPENED)
            ?: AgentClient("default", "default channel", "default", "default", 0, ConnectionStatus.OPENED) //创建一个代理假数据。防止为空
        agent = sAgent
        val ipInfo = discData.resolver.value.split(":")
        if (ipInfo.size < 2) {
            return Result.failure(
                ConnectionException(
                    1013,
                    "wlan ip data error"
                )
            )
        }
        val ip = ipInfo[0]
        // Both holders are resolved lazily, only when the cloud lookup and the client id lookup
        // below first use them.
        val sessionServices by lazy {
            ServiceContainer.registry.resolve(AccountUseCaseHolder::class.java)
                ?: throw DefinitionException("can not resolve class: ${AccountUseCaseHolder::class.java.name}")
        }
        val services by lazy {
            ServiceContainer.registry.resolve(ExtensionDiscovery::class.java)
                ?: throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")
        }
        // Bypasses the cache; a failed lookup becomes null, so the ids derived from it fall back
        // to empty strings.
        val ownConnectDeviceData = services.getCloudDeviceInfo(useCache = false).getOrNull()
        val clientIdService = sessionServices.useCase
        // A missing use case is treated like a failed lookup, which leaves ownDeviceClientId
        // empty.
        val clientIdResult = if (clientIdService != null) {
            clientIdService.getPcClientId()
        } else {
            Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
        }
        val ownDeviceClientId = clientIdResult.getOrNull()?.clientId.orEmpty()

        // Takes the remoteDeviceId of the first cloud device whose client id equals this device's
        // client id, or an empty string if none matches.
        val ownRemoteDeviceId = ownConnectDeviceData?.devices?.filter {
            it.deviceClientId == ownDeviceClientId
        }?.map { it.remoteDeviceId }?.firstOrNull().orEmpty()

        val bindPeerDeviceId = ownConnectDeviceData?.pgyClientInfo

        UiLog.d(
            "ScpConnectProcessor",
            "start channel ip:$ip,keyType:$keyType, " +
                    "ownRemoteDeviceId:$ownRemoteDeviceId," +
                    " ownDeviceClientId:$ownDeviceClientId" +
                    ", peerDeviceId:${discData.peerRemoteDeviceId}" +
                    ", pgyClientInfo:$bindPeerDeviceId" +
                    ", P2PMacAddr:${discData.p2pMacAddress.maskSerial()}"
        )

        // This local agent is the coordinator proxy; it shadows the field, which holds the
        // AgentClient.
        val agent = connectionAgent
        val options = ServiceConnectOptions(
            sAgent,
            WlanTcpConnector(ip, 10152),
            ConnectionModeWithData(
                OpenConnectionMode.CONNECT_CHANNEL_ONLY,
                null
            ),
            scpOptions = DeviceConnectParams(
                connectionInfo = keyType,
                deviceType = discData.deviceType,
                accessId = accessId,
                isInitiator = true,
            ),
            fusionConnectRequestPacket = FusionConnectRequestPacket(
                ownRemoteDeviceId = ownRemoteDeviceId,
                ownDeviceClientId = ownDeviceClientId,
                peerRemoteDeviceId = discData.peerRemoteDeviceId,
                pgyClientInfo = bindPeerDeviceId,
                p2pMacAddress = discData.p2pMacAddress,
            )
        ).also {
            // The listener is attached through cachedState so that the coordinator's callbacks for
            // this request reach the processor under accessId.
            it.cachedState = ConnectListener(accessId, onResult)
        }
        return agent.fetchStatus(options) as Result<AgentConnectResult>
    }

    override suspend fun cancelPair() {
        // 取消配对
    }

    /**
     * Cancels only when a request id was recorded for deviceId, otherwise logs an error; the agent
     * field is cleared in both cases.
     */
    override suspend fun closeConnecting(deviceId: String) {
        var flag = false
        if (agent != null) {
            UiLog.d("ScpConnectProcessor", "cancel scp Connect device:$deviceId")
            requestIds[deviceId]?.let {
                flag = true
                connectionAgent.cancelRequest(it)
            }
        }
        if (!flag) {
            UiLog.e("ScpConnectProcessor", "cancel connect failed, agent is null")
        }
        agent = null
    }

    /**
     * Inner so that onProgress can write into the outer requestIds map.
     */
    inner class ConnectListener(
        private val deviceId: String,
        private val onResult: (Boolean) -> Unit
    ) : AgentCallback {
        override suspend fun connectAgent(pairDevice: PairDevice, isCellularNetwork: Boolean): Boolean {
            UiLog.d(
                "ScpConnectProcessor",
                "qr, onBeforeConnect, isCellularNetwork:$isCellularNetwork, linkType: ${pairDevice.bleInfo}"
            )
            // Only a cloud link on a cellular network asks the user through the dialog, and the
            // dialog's answer decides whether to go on; every other case goes on.
            return if (isCellularNetwork && pairDevice.bleInfo == DeviceInfo2.LinkType.CLOUD) {
                // The controller is resolved through PolicyLoader only when the cellular prompt is
                // needed.
                val dialogController by lazy(PolicyLoader)
                dialogController.sendCommandAsync(
                    AsyncDialogCommand.ALLOW_CELLULAR_CONNECT,
                    toConnectViewData(pairDevice, true)
                )
            } else {
                true
            }
        }

        /**
         * Saves the id so that closeConnecting can cancel the request; a later call for the same
         * device overwrites the earlier id.
         */
        override fun onProgress(requestId: Int) {
            requestIds[deviceId] = requestId
            UiLog.d("ScpConnectProcessor", "onRequestStarted $requestId")
        }

        override suspend fun sendMessage(pairDevice: PairDevice): PairRequestState {
            return PairRequestState.ACCEPT
        }

        /**
         * The only place that calls onResult, and it always passes true.
         */
        override fun onRequest(client: AgentClient, pairDevice: PairDevice) {
            UiLog.d("ScpConnectProcessor", "onScpSuccess")
            onResult(true)
        }

        override fun onError(code: Int, reason: String) {

        }

        override fun onDisconnect(pairDevice: PairDevice) {
            UiLog.d("ScpConnectProcessor", "onChannelConnected")
        }

    }


}
