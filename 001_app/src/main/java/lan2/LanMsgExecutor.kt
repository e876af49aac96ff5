/*
 * Dispatches incoming LAN data-sync messages by their type string and sends LAN available or lost
 * info to peers. dataSyncListener turns each payload into bytes and, per type, posts a task,
 * updates LanConnectManager's peer addresses, ApInfo map or socketQos map, or sets a stored QoS
 * entry's RSSI; other types are ignored. Services are resolved lazily, so a missing registration
 * throws DefinitionException on first use.
 */
package lan2

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.hex.maskIdentifier
import app.logging2.ConnectionLog
import app.messaging.MessagingService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.connectionservice.lan.SocketState
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import di.definition.DefinitionException

/**
 * LanMsgExecutor
 * handle lan msg
 *
 */
object LanMsgExecutor {

    private val managerLazy by lazy {
        ServiceContainer.graph.registry.find(ListenerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }

    val manager : ListenerProxy get() = managerLazy

    /** The local device's manager; its id is the deviceId the LAN messages carry. */
    val deviceManagerLazy: Lazy<DeviceMgrWrapper> = lazy {
        ServiceContainer.graph.registry.find(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }

    val messagingService: MessagingService by lazy {
        ServiceContainer.graph.registry.find(MessagingService::class.java)
            ?: throw DefinitionException("can not resolve class: " + MessagingService::class.java.name)
    }

    /** The modules of the LAN messages dataSyncListener handles: lost, available, QoS and RSSI info. */
    val MODULE_IDS = 14003..14006

    // 数据同步监听器
    val dataSyncListener = object : DataSyncMessageListener {
        override fun onMessage(deviceId: String, msg: DataSyncMessage) {
            // Every branch works from these bytes: 14006 reads them back as a JSON string, and the
            // others decode them with fromBytes.
            val payload = msg.payload.toString().toByteArray()
            when (msg.type) {
                "14004" -> {
                    // Unlike the other types, this one is handled off the callback by
                    // AsyncTaskRunner under this task name.
                    AsyncTaskRunner.post("task_lan_available_info", LanAvailableTask(payload))
                }
                "14003" -> {
                    val remoteApInfo = payload.fromBytes(ApInfo::class.java)
                    val connectManager = LanConnectManager.getInstance()
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track,handleLanLostInfo, apInfo= $remoteApInfo")
                    val peerDvd = remoteApInfo.getDeviceId()
                    val peerIp = remoteApInfo.getIp()
                    // A lost peer gets its seeker and provider addresses set from the received
                    // ApInfo and its link state refreshed before its ApInfo entry is removed.
                    connectManager.updateSeekerPeerAddr(peerDvd, peerIp)
                    connectManager.updateProviderPeerAddr(peerDvd, peerIp)
                    connectManager.refreshLanLinkState(peerDvd)
                    connectManager.remoteApInfos.remove(peerDvd)
                    val lostDvd = remoteApInfo.getDeviceId()
                    // An empty device id skips the disconnect, so only a named peer is dropped
                    // with code 1.
                    if (lostDvd.isNotEmpty()) {
                        connectManager.disconnectDevice(1, lostDvd)
                    }
                }
                "14006" -> {
                    // Expects a JSON object with an int rssi and a string deviceId; the cast or
                    // the field reads throw if the payload has another shape.
                    val jsonObject = JsonParser.parseString(String(payload)) as JsonObject
                    val rssi = jsonObject["rssi"].asInt
                    val dvd = jsonObject["deviceId"].asString
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanMsgExecutor", "handle LAN_RSSI_INFO, dvd=${dvd.maskIdentifier()}, rssi=$rssi")
                    val connectManager = LanConnectManager.getInstance()
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, handleLanRssiInfo, dvd= ${dvd.maskIdentifier()} , rssi= $rssi ")
                    // The key here is the deviceId inside the payload, whereas 14005 stores
                    // entries under the sender's deviceId.
                    val socketQos = connectManager.socketQosMap[dvd]
                    // An RSSI for a peer with no QoS entry is only warned about, not kept.
                    if (socketQos == null) {
                        ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "handleLanRssiInfo, but socketQos is not existed!")
                    } else {
                        socketQos.setRssi(rssi)
                    }
                }
                "14005" -> {
                    val socketQos = payload.fromBytes(SocketQos::class.java)
                    socketQos.status = SocketState.SOCKET_QOS_AVAILABLE
                    socketQos.setRssi(socketQos.getRssi())
                    val connectManager = LanConnectManager.getInstance()
                    ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, handleLanQosInfo, socketQos= $socketQos")
                    // Stamped with the local id before storing, so the entry keyed by the sender's
                    // id also carries this device's id.
                    socketQos.localDeviceId = deviceManagerLazy.value.id
                    connectManager.socketQosMap[deviceId] = socketQos
                    connectManager.updateProviderPeerAddr(deviceId, socketQos.ip)
                    connectManager.handleQosAvailable(socketQos, deviceId)
                    // 发送广播
                    AsyncTaskRunner.post("SendApBroadcast", androidx.room.DeferredCall(6, connectManager, deviceId))
                }
            }
        }
    }

    /**
     * send lan available msg to remote peer
     */
    fun sendLanAvailable(deviceId: String, apInfo: ApInfo) {
        ConnectionLog.logConnectionInfoWithTag("Lan_LanMsgExecutor", "sendLanAvailableMsg, dvd=${deviceId.maskIdentifier()}, apInfo=$apInfo")
        // Incomplete ApInfo is never sent; only the log line above records the attempt.
        if (apInfo.isIncomplete) return
        // Sent as module 14004 with type "14004", the type that the receiving dataSyncListener
        // posts to LanAvailableTask.
        manager.forwardError(
            14004, deviceId, "14004",
            String(apInfo.toBytes())
        )
    }

    /**
     * send lan lost msg to remote peer
     */
    fun sendLanLost(deviceId: String, apInfo: ApInfo) {
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanMsgExecutor",
            "sendLanLostMsg, dvd=${deviceId.maskIdentifier()}, apInfo=$apInfo, linkType=32")
        // Hands the serialized ApInfo to the proxy's listener if one is set; with no listener
        // nothing follows the log.
        manager.listener?.onPayloadReceived(deviceId, String(apInfo.toBytes()))
    }
}
