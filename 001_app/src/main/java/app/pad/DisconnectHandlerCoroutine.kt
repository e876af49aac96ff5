package app.pad

import app.codec.CommonUtils
import connection.connector.ConnectorType
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.connection4.GlobalDeviceConnectOptions
import app.connection4.OptionExtensionArgs
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import transport.TransportProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import di.definition.DefinitionException

/**
 * Closes the connection to a device by name, as a WLAN accessory when a WLAN_TCP agent is known
 * for it and as a pad otherwise; the options carry the peer's close-all and blacklist flags.
 */
class DisconnectHandlerCoroutine(
    val deviceName: String,
    val encrypted: Boolean,
    val autoConnect: Boolean,
) {
    /**
     * Resolved on first use rather than at construction; a missing registration throws
     * DefinitionException at that first access.
     */
    val connectionResolver: DisplayDeviceManager by lazy {
        ServiceContainer.container.registry.get(DisplayDeviceManager::class.java)
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
    val transportResolver: TransportProxy by lazy {
        ServiceContainer.container.registry.get(TransportProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + TransportProxy::class.java.name)
    }

    suspend fun handle() {
        ConnectionLog.logConnectionInfoWithTag("CompatibleMsgExecutor", "findAccessory,dvd: $deviceName")
        // deviceName must be a hex string, because its bytes are the key for the WLAN_TCP agent
        // lookup.
        val agent =
            transportResolver.findAgent(ConnectorType.WLAN_TCP, CommonUtils.hexToBytes(deviceName))
        if (agent != null) {
            ConnectionLog.logConnectionInfoWithTag(
                "CompatibleMsgExecutor",
                "findAccessory,ConnectorType.WLAN_TCP, deviceType: ${DeviceTypes.fromMajor(agent.deviceType)}"
            )
            // The device type comes from the agent's major type, and the device is passed as
            // already CONNECTED so this is treated as an internal close.
            connectionResolver.closeGlobalConnection(
                DisplayDevice(
                    "",
                    deviceName,
                    DeviceTypes.fromMajor(agent.deviceType),
                    "",
                    deviceState = DeviceConnectionState.CONNECTED,
                    accountState = AccountType.NO_ACCOUNT
                ),
                GlobalDeviceConnectOptions(
                    connectorType = ConnectorType.WLAN_TCP,
                    extra = OptionExtensionArgs(addBlacklist = autoConnect, isCloseAll = encrypted),
                    internalRequest = true,
                )
            )
        } else {
            // No WLAN accessory known for this device: close it as a pad
            connectionResolver.closeGlobalConnection(
                DisplayDevice(
                    "",
                    deviceName,
                    DeviceType2.PAD,
                    "",
                    deviceState = DeviceConnectionState.CONNECTED,
                    accountState = AccountType.NO_ACCOUNT
                ),
                GlobalDeviceConnectOptions(
                    connectorType = if (encrypted) ConnectorType.SPP_INSECURE else ConnectorType.P2P_TCP,
                    extra = OptionExtensionArgs(addBlacklist = autoConnect, isCloseAll = encrypted),
                    internalRequest = true,
                )
            )
        }
    }
}
