/*
 * Starts an internal P2P_TCP connection to a phone named by deviceName, passed as a DISCOVERED
 * device with no account. allowAutoConnect becomes the first extension argument, secure becomes
 * startByPhone, and the nullable extra is passed as pkg. Completion is only logged by the nested
 * callback, and the int callback discards its value.
 */
package app.pad

import connection.connector.ConnectorType
import app.connection4.AccountType
import app.connection4.ChannelType
import app.connection4.DeviceConnectCallback
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.connection4.GlobalDeviceConnectOptions
import app.connection4.OptionExtensionArgs
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.SealedResult
import di.definition.DefinitionException
import kotlin.jvm.internal.Ref

/**
 * Starts a P2P_TCP connection to a phone. connectorId selects the ChannelType, and remotePid is
 * sampled when handle runs.
 */
class HandlePhoneP2pCoroutine(
    val deviceName: String,
    val allowAutoConnect: Boolean,
    val secure: Boolean,
    val extra: String?,
    val remotePid: Ref.IntRef,
    val connectorId: Int,
) {
    /**
     * Resolved on first access, so if no DisplayDeviceManager is registered, handle throws
     * DefinitionException.
     */
    val connectionResolver: DisplayDeviceManager by lazy {
        ServiceContainer.container.registry.get(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }

    suspend fun handle() {
        // If connectorId is 99 and no ChannelType has value 99, first throws
        // NoSuchElementException and connectWithCallback is never reached. Unlike the pad handler,
        // canReuse is not set here, so the option default applies.
        connectionResolver.connectWithCallback(
            DisplayDevice(
                "",
                deviceName,
                DeviceType2.PHONE,
                "",
                deviceState = DeviceConnectionState.DISCOVERED,
                accountState = AccountType.NO_ACCOUNT
            ),
            GlobalDeviceConnectOptions(
                connectorType = ConnectorType.P2P_TCP,
                channelType = ChannelType.values().first { it.value == connectorId },
                extra = OptionExtensionArgs(
                    allowAutoConnect,
                    startByPhone = secure,
                    pkg = extra,
                    pid = remotePid.element,
                ),
                internalRequest = true,
            ),
            PhoneP2pCallback(),
            PhoneIntIgnore
        )
    }

    /**
     * Logs each outcome under the CompatibleMsgExecutor tag, failure as an error and the others as
     * warnings, and no result reaches the caller.
     */
    class PhoneP2pCallback : DeviceConnectCallback {
        override fun onSuccess(displayDevice: DisplayDevice, connectResult: SealedResult) {
            ConnectionLog.logConnectionWarningWithTag(
                "CompatibleMsgExecutor",
                "handlePhoneP2PRequest: onConnectionSuccess"
            )
        }

        override fun onFailure(displayDevice: DisplayDevice, connectResult: SealedResult) {
            ConnectionLog.logConnectionErrorWithTag(
                "CompatibleMsgExecutor",
                "handlePhoneP2PRequest: onConnectionFailure"
            )
        }

        override fun onCancel(displayDevice: DisplayDevice) {
            ConnectionLog.logConnectionWarningWithTag(
                "CompatibleMsgExecutor",
                "handlePhoneP2PRequest: onConnectionInitiated"
            )
        }

    }

    /**
     * Supplied as the int callback, and ignores every value.
     */
    object PhoneIntIgnore : (Int) -> Unit {
        override fun invoke(value: Int) {}
    }
}
