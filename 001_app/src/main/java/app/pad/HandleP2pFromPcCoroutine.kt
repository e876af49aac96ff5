/*
 * Starts an internal P2P_TCP connection to a PC named by deviceName, passed as a DISCOVERED device
 * with no account. Only isForced() is taken from the handler, as the sole extension argument, so
 * channel type, package, pid and reuse keep the option defaults. Results go to a callback that
 * only logs them and to an int callback that drops its value.
 */
package app.pad

import connection.connector.ConnectorType
import app.connection4.AccountType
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

class HandleP2pFromPcCoroutine(
    private val deviceName: String,
    private val handler: DeviceConnectInfo,
) {
    /**
     * Looked up lazily on first access, so a missing registry entry throws DefinitionException
     * from handle.
     */
    private val connectionResolver: DisplayDeviceManager by lazy {
        ServiceContainer.container.registry.get(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
    suspend fun handle() {
        // The resolver is read before the DisplayDevice and options are built, so a failed lookup
        // stops the call before any connect request is made.
        connectionResolver.connectWithCallback(
            DisplayDevice(
                "",
                deviceName,
                DeviceType2.PC,
                "",
                deviceState = DeviceConnectionState.DISCOVERED,
                accountState = AccountType.NO_ACCOUNT
            ),
            GlobalDeviceConnectOptions(
                connectorType = ConnectorType.P2P_TCP,
                extra = OptionExtensionArgs(handler.isForced()),
                internalRequest = true,
            ),
            PcP2pCallback(),
            PcIntIgnore
        )
    }

    /**
     * Each override logs under the CompatibleMsgExecutor tag: success and cancel as warnings,
     * failure as an error.
     */
    class PcP2pCallback : DeviceConnectCallback {
        override fun onSuccess(displayDevice: DisplayDevice, connectResult: SealedResult) {
            ConnectionLog.logConnectionWarningWithTag(
                "CompatibleMsgExecutor",
                "handleP2pFromPc: onConnectionSuccess"
            )
        }

        override fun onFailure(displayDevice: DisplayDevice, connectResult: SealedResult) {
            ConnectionLog.logConnectionErrorWithTag(
                "CompatibleMsgExecutor",
                "handleP2pFromPc: onConnectionFailure"
            )
        }

        override fun onCancel(displayDevice: DisplayDevice) {
            ConnectionLog.logConnectionWarningWithTag(
                "CompatibleMsgExecutor",
                "handleP2pFromPc: onConnectionInitiated"
            )
        }

    }

    object PcIntIgnore : (Int) -> Unit {
        override fun invoke(value: Int) {}
    }
}
