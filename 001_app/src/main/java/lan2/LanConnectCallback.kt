/*
 * Acts as the AgentCallback attached to each accept request made by LanServer's loop, and reads
 * and writes that server's shared state. onProgress stores the task id that stopLanServer later
 * hands to setNetworkStatus. sendMessage decides whether a pairing is accepted. For requests that
 * need the user, it installs a fresh acceptDecision, shows the connect dialog, and waits up to 20
 * seconds for the ConnectAccepted or ConnectRejected event handlers in LanServer to complete it.
 * onDisconnect reports a successful connection to the dialog and broadcasts a CONNECTED LAN
 * device, while onError maps a few error codes to dialog events.
 */
package lan2

import app.common.CommonHelper.Companion.toConnectViewData
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.psm.ServiceResolver
import app.contract.DiscoveryStrategy2
import app.hex.bytesToHex
import app.util2.ConnectResultCode
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentCallback
import connection.AgentClient
import connection.scp.DeviceInfo2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import pair2.PairDevice
import pair2.PairRequestState
import java.util.concurrent.CancellationException

/**
 * lan 服务器连接回调，包含轮询回调和连接状态回调
 */
class LanConnectCallback(private val server: LanServer) : AgentCallback {

    /**
     * The stored id is what stopLanServer passes to setNetworkStatus.
     */
    override fun onProgress(taskId: Int) {
        server.logger.warn("onRequestStarted: $taskId")
        server.requestId = taskId
    }

    override suspend fun sendMessage(channel: PairDevice): PairRequestState {
        server.logger.warn(
            "onInteractResult: " +
                "keyType = ${channel.determinedKeyBaseType}, linkType = ${channel.bleInfo}",
        )
        // Written to the companion map shared by all LanServer instances, keyed by the hex device
        // id; a later request from the same device overwrites the entry.
        channel.bleInfo?.also { linkType ->
            LanServer.linkTypeByKey[channel.deviceId.bytesToHex()] = linkType
        }

        // pairSequence 为 2 且非 CLOUD 链路，或 USB 链路时直接接受，否则弹窗等待用户确认
        if (channel.pairSequence != 2 || channel.bleInfo == DeviceInfo2.LinkType.CLOUD) {
            if (channel.bleInfo == DeviceInfo2.LinkType.USB) {
                return PairRequestState.ACCEPT
            }
            // Stays false when there is no agent.
            var isPrivacyAgreed = false
            server.accountInfoProvider.agent
                ?.also { isPrivacyAgreed = it.isReady() }

            // A new deferred is needed because the previous one was already completed (see below),
            // so awaiting it would return at once.
            server.acceptDecision = CompletableDeferred()

            server.dialogService.dispatchDiscovery(
                ConnectResultCode.SHOW_CONNECT_DIALOG,
                toConnectViewData(channel, isPrivacyAgreed),
            )

            // If the await is cancelled, it is logged and counted as a rejection.
            val result = withTimeoutOrNull(timeMillis = 20000L) {
                try {
                    server.acceptDecision.await()
                } catch (e: CancellationException) {
                    server.logger.error("accept deferred is cancel", null)
                    false
                }
            }
            // A null result from withTimeoutOrNull means the wait ran out, so the dialog is told
            // to dismiss.
            if (result == null) {
                server.dialogService.dispatchDiscovery(
                    ConnectResultCode.DIALOG_DISMISS,
                    toConnectViewData(channel, false),
                )
            }
            // Marks the current deferred as done, so a late ConnectAccepted or ConnectRejected
            // event's complete call has no effect on this request.
            server.acceptDecision.complete(null)
            // Only an explicit true accepts; false and null both reject.
            return if (result == true) PairRequestState.ACCEPT else PairRequestState.REJECT
        }
        // pairSequence 2 on a non-CLOUD link is accepted without asking the user.
        return PairRequestState.ACCEPT
    }

    override fun onRequest(channel: AgentClient, message: PairDevice) {
        server.logger.debug("on scp success: $message")
    }

    override fun onDisconnect(connectInfo: PairDevice) {
        server.logger.debug("on channel connect success: $connectInfo")
        // Reports a finished connection, then broadcasts the device as CONNECTED with LAN
        // discovery and no account.
        server.dialogService.dispatchDiscovery(
            ConnectResultCode.CONNECT_SUCCESS,
            toConnectViewData(connectInfo, false),
        )
        server.logger.debug("notifyLanConnectionChange")
        // tempId uses the brand unless it is empty, then falls back to the hex device id;
        // usedLocalIp comes from ServiceResolver's lookup of the device id string.
        server.connectionNotifier.onDeviceChanged(
            DisplayDevice(
                tempId = connectInfo.brand.ifEmpty { connectInfo.deviceId.bytesToHex() },
                protocolDeviceId = connectInfo.deviceId.bytesToHex(),
                deviceType = connectInfo.deviceType,
                displayName = connectInfo.name,
                deviceState = DeviceConnectionState.CONNECTED,
                accountState = AccountType.NO_ACCOUNT,
                modelId = connectInfo.modelId.bytesToHex(),
                discoveryStrategy = DiscoveryStrategy2.LAN,
                deviceIp = connectInfo.deviceIp,
                usedLocalIp = lazy(ServiceResolver).value.lookup(
                    connectInfo.getDeviceIdString(),
                ),
            ),
            2,
        )
    }

    override fun onError(errorCode: Int, reason: String) {
        server.logger.debug("on channel connect fail, error code : $errorCode, reason = $reason")
        // -2 reports CONNECT_FAILED, 2514 and 2520 dismiss the dialog, and any other code is only
        // logged.
        when (errorCode) {
            -2 -> {
                server.dialogService.dispatchDiscovery(ConnectResultCode.CONNECT_FAILED, null)
            }

            2514 -> {
                server.dialogService.dispatchDiscovery(ConnectResultCode.DIALOG_DISMISS, null)
            }

            2520 -> {
                server.dialogService.dispatchDiscovery(ConnectResultCode.DIALOG_DISMISS, null)
            }
        }
    }

    /**
     * 该接口只返回 true
     */
    override suspend fun connectAgent(
        channel: PairDevice,
        flag: Boolean,
    ): Boolean {
        return true
    }
}
