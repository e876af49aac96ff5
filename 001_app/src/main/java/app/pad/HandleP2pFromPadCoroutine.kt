/*
 * Starts an internal P2P_TCP connection to a pad named by deviceName, passed as a DISCOVERED
 * device with no account. The constructor values go into the connect options: peerInfo.forced is
 * the first extension argument, encrypted becomes startByPhone, extra becomes pkg, and the
 * caller's connectorType becomes the channel type. The outcome reaches only the nested callback,
 * which logs it, and the int callback, which discards its value.
 */
package app.pad

import connection.connector.ConnectorType
import app.connection4.AccountType
import app.connection4.DeviceConnectCallback
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.connection4.ChannelType
import app.connection4.GlobalDeviceConnectOptions
import app.connection4.OptionExtensionArgs
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.SealedResult
import di.definition.DefinitionException
import kotlin.jvm.internal.Ref

class HandleP2pFromPadCoroutine(
    val deviceName: String,
    val peerInfo: PadQrCodeBean,
    val remotePid: Ref.IntRef,
    val encrypted: Boolean,
    val extra: String,
    val connectorType: ChannelType,
) {
    /**
     * Resolved on first use, so a registry without a DisplayDeviceManager fails with
     * DefinitionException inside handle, not when the object is built.
     */
    val connectionResolver: DisplayDeviceManager by lazy {
        ServiceContainer.container.registry.get(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }

    /**
     * remotePid.element is read once here, so later changes to the shared remotePid do not affect this
     * request. With canReuse = false, existing P2P links of the same mode are dropped first.
     */
    suspend fun handle() {
        // The transport connector is fixed to P2P_TCP, and the constructor's connectorType only
        // picks the channel type.
        connectionResolver.connectWithCallback(
            DisplayDevice(
                "",
                deviceName,
                DeviceType2.PAD,
                "",
                deviceState = DeviceConnectionState.DISCOVERED,
                accountState = AccountType.NO_ACCOUNT
            ),
            GlobalDeviceConnectOptions(
                connectorType = ConnectorType.P2P_TCP,
                channelType = connectorType,
                extra = OptionExtensionArgs(
                    peerInfo.forced,
                    startByPhone = encrypted,
                    pkg = extra,
                    pid = remotePid.element,
                ),
                internalRequest = true,
                canReuse = false,
            ),
            PadP2pCallback(),
            PadIntIgnore
        )
    }

    /**
     * Only logs each outcome, and nothing is reported back to the caller of handle, which returns
     * Unit.
     */
    class PadP2pCallback : DeviceConnectCallback {
        override fun onSuccess(displayDevice: DisplayDevice, connectResult: SealedResult) {
            ConnectionLog.logConnectionWarningWithTag(
                "CompatibleMsgExecutor",
                "handleP2pFromPad: onConnectionSuccess"
            )
        }

        override fun onFailure(displayDevice: DisplayDevice, connectResult: SealedResult) {
            ConnectionLog.logConnectionErrorWithTag(
                "CompatibleMsgExecutor",
                "handleP2pFromPad: onConnectionFailure"
            )
        }

        override fun onCancel(displayDevice: DisplayDevice) {
            ConnectionLog.logConnectionWarningWithTag(
                "CompatibleMsgExecutor",
                "handleP2pFromPad: onConnectionInitiated"
            )
        }

    }

    /**
     * Passed as the int callback of connectWithCallback, and ignores every value it gets.
     */
    object PadIntIgnore : (Int) -> Unit {
        override fun invoke(value: Int) {}
    }
}
