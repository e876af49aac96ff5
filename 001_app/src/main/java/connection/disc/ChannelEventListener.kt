package connection.disc

import app.contract.DeviceType2
import app.device2.DeviceInfo2
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import pair2.PairDevice
import app.proto.PantaUtils
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import connection.AgentEventType
import connection.AgentLink
import connection.ConnectParams
import connection.ConnectionEventListener
import connection.ConnectionStatus
import connection.connector.ConnectorType
import connection.processor.ActiveUtils
import kotlinx.coroutines.launch

/**
 * Connection event listener of the connected device discovery.
 * The connectorType of the remote device is [PairDevice.connectorType]
 */
class ChannelEventListener(
    private val owner: ConnectedDeviceDisc2,
    private val fromNfc: Boolean,
) : ConnectionEventListener {

    override fun onConnectionOpened(
        info: DeviceInfo2,
        device: PairDevice,
        isDormant: Boolean,
    ) {
        ConnectionLog.w("ConnectedDeviceDisc", "onChannelDormantChanged, isDormant:$isDormant")
        val listener = owner.clientListener
        listener?.onConnectionOpened(info, device, isDormant)
    }

    /**
     * Besides forwarding the event, this prunes duplicate insecure SPP links, records NFC links on
     * a senseless agent and adds devices to the account. The early return below skips the client
     * listener.
     */
    override fun onConnectionClosed(info: DeviceInfo2, device: PairDevice) {
        ConnectionLog.w("ConnectedDeviceDisc", "onChannelConnected,  remoteDevice:$device")

        // Only one insecure SPP link per device type is kept
        if (device.connectorType == ConnectorType.SPP_INSECURE) {
            // Links of the same device type to other devices; the current device is left out by
            // comparing id bytes by content.
            val sameTypeLinks = owner.getAgent()
                .getAgentLinks(connectorType = ConnectorType.SPP_INSECURE)
                .filter { !(it.remoteDevice()?.deviceId contentEquals device.deviceId) }
                .filter { it.remoteDevice()?.deviceType == device.deviceType }
            ConnectionLog.w("ConnectedDeviceDisc", "checkDuplicatedBTLink: same device type links = $sameTypeLinks")

            val preLink: AgentLink? = sameTypeLinks.firstOrNull()
            val preDevice = preLink?.remoteDevice()
            if (preDevice == null) {
                ConnectionLog.i("ConnectedDeviceDisc", "checkDuplicatedBTLink: empty")
            } else {
                // A key base16 device not from NFC keeps the older link and drops the new one.
                // Otherwise the older link is dropped.
                if (device.isKeyBase16 && !fromNfc) {
                    ConnectionLog.e("ConnectedDeviceDisc", "checkDuplicatedBTLink: disconnect current")
                    // The disconnect runs on the owner scope, so it finishes after this callback
                    // has returned.
                    owner.scope.launch {
                        owner.getAgent().disconnectDevice(device.deviceId, ConnectorType.SPP_INSECURE)
                    }
                    ConnectionLog.w("ConnectedDeviceDisc", "hasDuplicatedBTLink, current link needn't callback")
                    return
                }
                ConnectionLog.e("ConnectedDeviceDisc", "checkDuplicatedBTLink: disconnect preDevice")
                owner.scope.launch {
                    owner.getAgent().disconnectDevice(preDevice.deviceId, ConnectorType.SPP_INSECURE)
                }
            }
        }

        if (!fromNfc) {
            ConnectionLog.w("ConnectedDeviceDisc", "handleChannelConnect, not nfc")
        } else {
            // A phone uses the phone senseless client, and every other local device type uses the
            // other one.
            val client =
                if (PantaUtils.getLocalDeviceType() == DeviceType2.PHONE)
                    owner.phoneSenselessClient.value
                else owner.otherSenselessClient.value
            val params = ConnectParams(
                remoteDevice = device,
                agentId = client.id,
                mode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            )
            // The link is only recorded if an agent matches the client; otherwise it is silently
            // not added.
            val link = AgentLink(ConnectorType.SPP_INSECURE, client.status)
            link.params = params
            link.params?.remoteDevice = device
            owner.getAgent().findConnectionAgent(client)?.addLink(link)
        }

        val displayDevice =
            owner.createDisplayDevice(
                device,
                AgentEventType.AGENT_CONNECTED,
            )

        // Handle account and new pc
        val role = info.role
        // Role 1 counts as OPENED, and any other value counts as ACCEPTED.
        val connectionState =
            if (role == 1)
                ConnectionStatus.OPENED
            else ConnectionStatus.ACCEPTED

        // && binds tighter than ||, so the device is added when it is OPENED and either not key
        // base16 or not logged in, or when it is a new PC regardless of role.
        if (connectionState == ConnectionStatus.OPENED &&
            (!device.isKeyBase16 || !owner.accountService.value.isLoggedIn) ||
            ActiveUtils.isNewPc(displayDevice, null)
        ) {
            val accountService = owner.accountService.value
            val list = listOf(
                device.deviceId.bytesToHex(),
            )

            // Nothing is added when there is no account.
            accountService
                .account
                ?.addDevices(deviceIds = list)
        }

        val listener = owner.clientListener
        listener?.onConnectionClosed(info, device)
    }

    override fun onConnectionError(
        info: DeviceInfo2,
        device: PairDevice,
        errorCode: Int,
    ) {
        ConnectionLog.w("ConnectedDeviceDisc", "onChannelConnectError, errorCode:$errorCode")

        ConnectionLog.w("ConnectedDeviceDisc", "handleChannelOnError")
        val agent = owner.getAgent()
        // Called with only the connector type and device id before the client listener is told of
        // the error.
        agent.sendBytes(
            connectorType = device.connectorType,
            deviceId = device.deviceId,
        )

        val listener = owner.clientListener
        listener?.onConnectionError(info, device, errorCode)
    }

    override fun onConnectionStateChanged(
        info: DeviceInfo2,
        device: PairDevice,
        state: Int,
    ) {
        ConnectionLog.w("ConnectedDeviceDisc", "onChannelDisconnected, connectorType:${device.connectorType}" +
            ", remoteDevice:$device",)

        val type = device.deviceType
        // Only computer types have their LAN heartbeat stopped, keyed by the info address as text.
        if (type == DeviceType2.MACBOOK ||
            type == DeviceType2.IMAC ||
            type == DeviceType2.PC
        ) {
            val tag = "${info.address}"
            LanHeartbeat().stopHeartbeat(tag)
        }

        if (!fromNfc) {
            ConnectionLog.w("ConnectedDeviceDisc", "handleChannelDisconnect, not nfc")
        } else {
            owner.getAgent().sendBytes(
                connectorType = device.connectorType,
                deviceId = device.deviceId,
            )
        }
        owner.createDisplayDevice(
            device,
            AgentEventType.AGENT_DISCONNECTED,
        )

        val listener = owner.clientListener
        listener?.onConnectionStateChanged(info, device, state)
    }

}
