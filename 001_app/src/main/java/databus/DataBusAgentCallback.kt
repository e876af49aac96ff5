/*
 * Turns connection and data events for one DataBusAgent into agent state updates and listener
 * calls. Incoming data goes straight to the agent's listener. Both a reply to an outgoing
 * connection (onLongArrayReceived) and an incoming request (onMessageEvent) go through
 * onConnectionResponse. It records the connection and accessory ids, then calls notifyEvent with 2
 * on success or 0 otherwise. Every status change ends with notifyEvent(0), and a reasonCode of 0
 * also starts a background check of lost connections for the accessory's device.
 */
package databus

import app.codec.CommonUtils
import app.common.CommonHelper
import app.databus.LongPair
import app.devicename.ConnectionManager
import app.peer.PeerAgentInternal
import callbacks3.DataEventListener
import datatrans.logging.DatatransLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lan2.ConnectionServiceResolver

class DataBusAgentCallback(private val agent: DataBusAgent) : DataEventListener {
    override fun onDataReceived(
        clientId: Long, connectionId: Long, channelId: Long, bytes: ByteArray,
        offset: Int, length: Int, flags: Int, timestamp: LongPair
    ) {
        DatatransLog.debugWithTag(
            TAG, "onReadMessage[" + agent.role + "], clientId: " + clientId +
                    ", connectionId:" + connectionId + ", channelId:" + channelId
                    + ", accessory: " + agent.accessory
        )
        val databusListener = agent.listener
        val accessory = agent.accessory
        if (null != databusListener) {
            // Only bytes, offset and length reach the listener; channelId, flags and timestamp
            // are not forwarded.
            databusListener.onDataReceived(accessory, bytes, offset, length)
        } else {
            DatatransLog.warnWithTag(
                TAG,
                "default databus agent receive a data but listener is null, ignore the msg."
            )
        }
    }

    /**
     * A reply to an outgoing connection passes an empty tellPeer, so no connect message is sent on
     * this path; only onMessageEvent tells the peer.
     */
    override fun onLongArrayReceived(clientId: Long, result: Int, accessoryId: Long, connectionId: Long, channels: LongArray) =
        onConnectionResponse(clientId, result, accessoryId, connectionId, channels) {}

    /** A connection's response; [tellPeer] runs once an accepted connection is recorded, before the listener hears of it. */
    private fun onConnectionResponse(
        clientId: Long,
        result: Int,
        accessoryId: Long,
        connectionId: Long,
        channels: LongArray,
        tellPeer: () -> Unit
    ) {
        DatatransLog.debugWithTag(
            TAG, "onConnectionResponse[" + agent.role + "], hash[" + agent.hashCode() +
                    "], clientId: " + clientId + ", accessoryId:" + accessoryId + ", connectionId:" + connectionId
                    + ", accessory: " + agent.accessory
        )


        // The accessory id mapping and the agent's connectionId are stored before the
        // empty-channel check, so even a response without channels leaves the connection id
        // recorded.
        DataBusAgent.putAccessoryId(connectionId, accessoryId)
        agent.connectionId = connectionId
        val accessory = agent.accessory
        if (channels.isEmpty()) {
            DatatransLog.warnWithTag(TAG, "error occurred when onConnectionResponse: channel is empty.")
            agent.notifyEvent(0, accessory)
            return
        }

        // The agent's accessoryId becomes the first entry of channels.
        agent.accessoryId = if (channels.isEmpty()) -1 else channels[0]
        // A result of 0 counts as accepted: the peer is told first, then notifyEvent(2) runs; any
        // other result gives notifyEvent(0) and tellPeer never runs.
        if (result == 0) {
            tellPeer()
            agent.notifyEvent(2, accessory)
        } else {
            agent.notifyEvent(0, accessory)
        }
    }

    override fun onStatusChanged(reasonCode: Int, clientId: Long, connectionId: Long) {
        DatatransLog.debugWithTag(
            TAG, "onConnectionLost[" + agent.role + "], hash[" + agent.hashCode() +
                    "], clientId: " + clientId + ", connectionId:" + connectionId + ", reasonCode:" + reasonCode
                    + ", accessory: " + agent.accessory
        )
        val accessory = agent.accessory
        if (reasonCode == 0) {
            val protocolDeviceId = accessory.protocolDeviceId
            protocolDeviceId?.let { deviceId ->
                DatatransLog.warnWithTag(
                    TAG,
                    "onServiceConnectionLost disconnectAllConnection!"
                )
                // The check runs in its own coroutine on Dispatchers.Default, so this callback
                // returns without waiting for verify, and notifyEvent(0) below runs at once.
                val server = CommonUtils.lazyInit(ConnectionServiceResolver)
                CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default).launch {
                    ConnectionLostSuspend(deviceId, server).verify()

                }

            }
        }
        // Runs for every status change, whatever the reasonCode, and also when the accessory has
        // no protocolDeviceId.
        agent.notifyEvent(0, accessory)
    }

    override fun onMessageEvent(clientId: Long, remoteService: PeerAgentInternal) {
        DatatransLog.debugWithTag(
            TAG, "onConnectionRequest[" + agent.role + "], hash[" + agent.hashCode() +
                    "], clientId: " + clientId + ", remoteService:" + remoteService
                    + ", accessory: " + agent.accessory
        )
        // The status fields are fed into onConnectionResponse: type is the result, timestamp
        // becomes the connection id and payload the channel list. For example, type 0 with payload
        // [5] sets accessoryId to 5, sends the connect message, then calls notifyEvent(2).
        val status = agent.serviceLazy.value.getServiceStatus(
            agent.agentId,
            clientId, remoteService
        )
        // The peer hears the accept only once the connection is recorded, and before the listener does, so what
        // either end sends at once finds the other's connection.
        return onConnectionResponse(
            clientId, status.type, remoteService.accessory.accessoryId,
            status.timestamp, status.payload
        ) {
            ConnectionManager.sendConnectMessage(remoteService.accessory.accessoryId, ConnectionManager.composeConnectMessage(
                remoteService.accessory.accessoryId, true, remoteService.agentId, agent.agentId, status.payload.toList()))
        }
    }

    companion object {
        private val TAG = "DataBusAgent"
    }
}
