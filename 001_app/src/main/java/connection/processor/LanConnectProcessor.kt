/*
 * Opens a WLAN TCP channel to a discovered device and serves as the agent callback for that
 * connection. announce looks up the discovery record by tempId and checks its "ip:port" address.
 * It picks a key type from the account state and calls the coordinator's fetchStatus with a
 * request carrying the cloud account id, client id and record extras. A new instance holding the
 * caller's progress callback and options is attached as cachedState. onProgress forwards to that
 * callback, onRequest reports success to onKeyBasedFinishResult, and connectAgent may wait on the
 * cellular dialog.
 */
package connection.processor

import app.codec.CommonUtils
import app.common.CommonHelper
import app.connection4.GlobalDeviceConnectOptions
import app.logging2.ConnectionLog
import app.util2.AsyncDialogCommand
import connection.AgentCallback
import connection.AgentClient
import connection.scp.DeviceInfo2
import pair2.PairDevice
import pair2.PairRequestState
import app.account.AccountUseCaseHolder
import app.connection4.AccountType
import app.connection4.ConnectionInfoProvider
import app.contract.ErrorCode2 as UseCaseErrorCode
import app.contract.ServiceException as UseCaseException
import app.di3.ServiceContainer
import app.listener2.DiscResultId
import app.proto.PantaUtils
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult
import connection.ConnectionException
import connection.ConnectionModeWithData
import connection.ConnectionStatus
import connection.DeviceConnectParams
import connection.ServiceConnectOptions
import connection.WlanTcpConnector
import connection.scp.KeyType
import di.definition.DefinitionException
import encoding.ParsingUtils
import peldato.connection.manager.AnnouncingHandler

private const val TAG = "LanConnectProcessor"

/**
 * With the defaults, progress goes nowhere and there is no key-based callback. Only the instance
 * made in announce carries the caller's.
 */
class LanConnectProcessor(
    private val stateCallback: (Int) -> Unit = {},
    private val connectOptions: GlobalDeviceConnectOptions = GlobalDeviceConnectOptions(),
) : AgentCallback, AnnouncingHandler {
    /**
     * On the first connect over a CLOUD link, this returns the result of the cellular-permission
     * dialog, awaited here. Every other case returns true without asking.
     */
    override suspend fun connectAgent(
        device: PairDevice,
        isFirstConnect: Boolean,
    ): Boolean {
        ConnectionLog.logConnectionInfo("onBeforeConnect: $isFirstConnect, linkType: ${device.bleInfo}")
        return if (isFirstConnect && device.bleInfo == DeviceInfo2.LinkType.CLOUD) {
            return CommonUtils.lazyInit(CellularFwProvider).value.sendCommandAsync(
                AsyncDialogCommand.ALLOW_CELLULAR_CONNECT,
                CommonHelper.toConnectViewData(device, true),
            )
        } else {
            true
        }
    }

    override fun onProgress(progress: Int) {
        stateCallback.invoke(progress)
    }

    // Every pair request is accepted without asking the user.
    override suspend fun sendMessage(pairDevice: PairDevice): PairRequestState {
        return PairRequestState.ACCEPT
    }

    // Reports true to the caller's key-based callback; if that callback is null, nothing is
    // reported.
    override fun onRequest(agentClient: AgentClient, pairDevice: PairDevice) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onScpSuccess")
        connectOptions.onKeyBasedFinishResult?.invoke(true)
    }

    override fun onError(code: Int, message: String) {
    }

    override fun onDisconnect(pairDevice: PairDevice) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onChannelConnected")
    }


    // Read lazily once per instance and used both in the log line and as the first argument of
    // ServiceConnectOptions.
    private val openedState = CommonUtils.lazyInit {
        ConnectionInfoProvider.getInstance()
            .getActiveConnectionInfo(ConnectionStatus.OPENED)
    }

    override suspend fun announce(
        coordinator: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        onProgress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        val record = PantaUtils.entryOf(DiscResultId(device.tempId))
        // A tempId with no discovery record fails with 2001 before anything is parsed.
        if (record == null) {
            ConnectionLog.logConnectionInfoWithTag(
                "LanConnectProcessor",
                "openConnection, device not existed, reject connection."
            )
            return Result.failure(ConnectionException(2001, "2001"))
        }
        ConnectionLog.logConnectionInfoWithTag(
            "LanConnectProcessor",
            "openLanConnection addr:${record.address}, cloudDI:${record.extra}"
        )
        val address = record.address
        // An empty address fails with 2002, before the split.
        if (address.isEmpty()) {
            ConnectionLog.logConnectionInfoWithTag(
                "LanConnectProcessor",
                "openConnection, address is null or empty."
            )
            return Result.failure(ConnectionException(2002, "2002"))
        }
        // The address is expected as "ip:port"
        val ipAttrs = address.split(":")
        // An address without a colon gives one part and fails with 2003. Parts after the second are
        // ignored.
        if (ipAttrs.size < 2) {
            return Result.failure(ConnectionException(2003, "wlan ip data error."))
        }
        val targetIp: String = ipAttrs[0]
        // A non-numeric port also fails with 2003.
        val targetPort: Int = ipAttrs[1].toIntOrNull()
            ?: return Result.failure(ConnectionException(2003, "wlan ip data error."))
        // Only the masked IP is logged, never the full address.
        val ip = ParsingUtils.maskLeadingHalf(targetIp)
        ConnectionLog.logConnectionInfoWithTag(
            "LanConnectProcessor",
            "start channel connect ip:${ip},$targetPort,${openedState.value.agentId},${device.tempId},${device.dvd}"
        )
        // Same-account peers use FENBEDEX; any other account state, including unknown ones, uses
        // UKEY2.
        val keyType = if (device.accountState == AccountType.SAME_ACCOUNT) {
            KeyType.FENBEDEX
        } else {
            KeyType.UKEY2
        }
        // Resolved through the registry resolver when value is first read while building the
        // request. An unregistered holder throws DefinitionException out of announce instead of
        // returning a failure Result.
        val useCaseHolder = CommonUtils.lazyInit {
            ServiceContainer.registry.resolver.resolve(AccountUseCaseHolder::class.java)
                ?: throw DefinitionException(
                    "can not resolve class: ${AccountUseCaseHolder::class.java.getName()}"
                )
        }
        return coordinator.fetchStatus(
            ServiceConnectOptions(
                openedState.value,
                WlanTcpConnector(targetIp, wlanTcpPort),
                ConnectionModeWithData(OpenConnectionMode.CONNECT_CHANNEL_ONLY, null),
                DeviceConnectParams(
                    keyType,
                    device.deviceType,
                    device.dvd,
                    false
                ),
                FusionConnectRequestPacket(
                    // A missing use case counts as a failed lookup and falls back to an empty value
                    (useCaseHolder.value.useCase?.getCloudAccountId()
                        ?: Result.failure(UseCaseException(UseCaseErrorCode.USE_CASE_NULL_ERROR)))
                        .getOrNull() ?: "",
                    (useCaseHolder.value.useCase?.getPcClientId()
                        ?: Result.failure(UseCaseException(UseCaseErrorCode.USE_CASE_NULL_ERROR)))
                        .getOrNull()?.clientId ?: "",
                    record.extra,
                    0,
                    record.extraData
                )
            ).let {
                // The cached instance carries this call's onProgress and options, so callbacks for
                // the connection reach the caller rather than this default-built processor.
                it.cachedState = LanConnectProcessor(onProgress, options)
                it
            }
        )
    }

    companion object {
        /**
         * WlanTcpConnector always gets this fixed port, whatever port the record's address holds.
         */
        private const val wlanTcpPort = 10152
    }
}
