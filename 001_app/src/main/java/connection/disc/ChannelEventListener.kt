/*
 * Forwards connection events from the agent to the owner's client listener, doing some bookkeeping
 * for each event first. On close it keeps only one insecure SPP link per device type and attaches
 * NFC-made links to the senseless channel's agent. It may also register a reachability observer
 * with the account service. On error it asks the agent to send bytes for the device. On a state
 * change it stops the LAN heartbeat for computers, and for NFC links it also sends bytes. The
 * fromNfc flag decides whether the link is attached by hand and which duplicate link is torn down.
 */
package connection.disc

import app.contract.DeviceType2
import device2.DeviceInfo2
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import pair2.PairDevice
import app.proto.PantaUtils
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import connection.AgentEventType
import connection.AgentLink
import connection.AgentConnectResult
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

    override fun onConnectionClosed(info: DeviceInfo2, device: PairDevice) {
        ConnectionLog.w("ConnectedDeviceDisc", "onChannelConnected,  remoteDevice:$device")

        // Only one insecure SPP link per device type is kept
        if (device.connectorType == ConnectorType.SPP_INSECURE) {
            // Collects other insecure SPP links that have the same device type but a different
            // device id. Links without device info fail the type filter, because their null type
            // never equals the device's type.
            val sameTypeLinks = owner.getAgent()
                .findConnections(ConnectorType.SPP_INSECURE, null)
                .filter { !(it.getDeviceInfo()?.deviceId contentEquals device.deviceId) }
                .filter { it.getDeviceInfo()?.deviceType == device.deviceType }
            ConnectionLog.w("ConnectedDeviceDisc", "checkDuplicatedBTLink: same device type links = $sameTypeLinks")

            // Only the first matching link is considered. When there is none, the new link is kept
            // and nothing is torn down.
            val preLink: AgentLink? = sameTypeLinks.firstOrNull()
            val preDevice = preLink?.getDeviceInfo()
            if (preDevice == null) {
                ConnectionLog.i("ConnectedDeviceDisc", "checkDuplicatedBTLink: empty")
            } else {
                // A device whose isKeyBase16() is true and that did not come through NFC loses to
                // the existing link. The new link is torn down in the background, and the return
                // skips the attach, the account check and the client callback below.
                if (device.isKeyBase16() && !fromNfc) {
                    ConnectionLog.e("ConnectedDeviceDisc", "checkDuplicatedBTLink: disconnect current")
                    owner.scope.launch { DuplicateLinkChecker(owner, device).run() }
                    ConnectionLog.w("ConnectedDeviceDisc", "hasDuplicatedBTLink, current link needn't callback")
                    return
                }
                ConnectionLog.e("ConnectedDeviceDisc", "checkDuplicatedBTLink: disconnect preDevice")
                // Otherwise the previous link's device is torn down in the background, and
                // handling of the new link goes on.
                owner.scope.launch { DuplicateLinkChecker(owner, preDevice).run() }
            }
        }

        if (!fromNfc) {
            ConnectionLog.w("ConnectedDeviceDisc", "handleChannelConnect, not nfc")
        } else {
            // The agent client is picked by local device type: phones use senselessChannel, every
            // other type uses secondSenselessChannel.
            val client =
                if (PantaUtils.getDeviceType() == DeviceType2.PHONE)
                    owner.senselessChannel.value
                else owner.secondSenselessChannel.value
            val params = AgentConnectResult(
                connectionInfo = device,
                agentId = client.agentId,
                openMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            )
            // The link is given a response carrying the device and the client's agent id before it
            // is added. If getAgent(client) returns null, the link is silently dropped.
            val link = AgentLink(ConnectorType.SPP_INSECURE, client.role)
            link.response = params
            link.response?.connectionInfo = device
            owner.getAgent().getAgent(client)?.addConnection(link)
        }

        // The display device is built before the account check because ActiveUtils.isNewPc
        // inspects it.
        val displayDevice =
            owner.createDisplayDevice(
                device,
                AgentEventType.AGENT_CONNECTED,
            )

        // Handle account and new pc
        val role = info.role
        // Role 1 maps to OPENED and any other role maps to ACCEPTED.
        val connectionState =
            if (role == 1)
                ConnectionStatus.OPENED
            else ConnectionStatus.ACCEPTED

        // && binds tighter than ||, so the observer is registered in two cases. The first is an
        // OPENED state where the device lacks a base-16 key or no account is logged in. The
        // second, whatever the state, is when the display device counts as a new PC.
        if (connectionState == ConnectionStatus.OPENED &&
            (!device.isKeyBase16() || !owner.accountService.value.isLoggedIn) ||
            ActiveUtils.isNewPc(displayDevice, null)
        ) {
            val accountService = owner.accountService.value
            val list = listOf(
                device.deviceId.bytesToHex(),
            )

            // A null account skips registration. The device id is passed as a one-element list of
            // its hex string.
            accountService
                .account
                ?.registerDeviceReachableObserver(list)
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
        // The agent's sendBytes is called with the device's connector type and id before the
        // client listener hears of the error.
        agent.sendBytes(device.connectorType, device.deviceId)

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
        // For MacBook, iMac and PC peers, the heartbeat keyed by the info address string is
        // stopped through a newly created LanHeartbeat instance.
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
            // sendBytes runs here only for links that came through NFC.
            owner.getAgent().sendBytes(device.connectorType, device.deviceId)
        }
        owner.createDisplayDevice(
            device,
            AgentEventType.AGENT_DISCONNECTED,
        )

        val listener = owner.clientListener
        listener?.onConnectionStateChanged(info, device, state)
    }

}
