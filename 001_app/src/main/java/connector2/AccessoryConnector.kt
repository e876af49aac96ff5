/*
 * Exposes accessory operations through ConnectionSession by delegating to a ConnectedServiceImpl,
 * to ConnectionEventHub and to the P2pMessenger handler. Device lookups read the service groups
 * from accessoryImpl. Both sendData and connect build a DisconnectConfig and post it to the
 * messenger handler as a message with what 11, so the handler does the work later and the method
 * returns before it runs. Listener registration wraps each AgentLifecycleListener in a
 * ListenerAdapter and keeps it in the shared AccessoryEventDispatcher.listeners list.
 */
package connector2

import accessory.register.ConnectedServiceImpl
import accessory.register.ConnectedServiceProvider
import app.common.AppUtils
import app.connection.event.ConnectionEventHub
import app.connection.event.InternalEventNotifier
import app.devicename.ConnectionManager
import app.p2p.messages.P2pMessenger
import app.peer.ConnectionSession
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.ConnectConfig
import device2.ConnectProtocol
import device2.ConnectSecurityFlag
import device2.DeviceInfo2
import device2.DisconnectConfig
import device2.UidType
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import networkquality.AccessoryEventDispatcher
import statistics.AccessoryConnectStatistic
import transport.AgentLifecycleListener
import transport.AgentStateListener
import util.AddressFormatter

class AccessoryConnector : ConnectionSession {

    private val accessoryImpl: ConnectedServiceProvider =
        ConnectedServiceImpl(
            AccessoryController.getInstance(),
            ConnectionManager.getInstance()
        )

    /**
     * Maps listener.hashCode() to the adapter made for that listener, so the same
     * AgentLifecycleListener can be matched to its adapter on later calls.
     */
    private val listenersById = ConcurrentHashMap<Int, AccessoryEventDispatcher.AccessoryListener>()

    override fun setHeartbeatInterval(value: Long) {
        DatatransLog.debugWithTag(TAG,"accessory - ${value} set setInsecure bt flag - ${ConnectSecurityFlag.NFC_INTERCONNECT}")
        // The value goes straight to setExpireTime; the log line only reports it.
        accessoryImpl.setExpireTime(value)
    }

    override fun getConnectedDevices(): List<DeviceInfo2> {
        return accessoryImpl.getServiceGroups()
    }

    override fun registerListener(listener: AgentLifecycleListener) {
        val out = ListenerAdapter(listener)
        // If a listener with the same hashCode is already present, its old adapter is taken out of
        // the dispatcher list before the new one is added, so registering twice leaves one
        // adapter.
        val previous = listenersById.put(listener.hashCode(), out)
        val listeners = AccessoryEventDispatcher.listeners
        if (previous != null) listeners.remove(previous)
        if (!listeners.contains(out)) listeners.add(out)
    }

    override fun unregisterListener(listener: AgentLifecycleListener) {
        // Unknown listeners are ignored; the map entry stays, so a later registerListener of the
        // same listener still finds and replaces it.
        val out = listenersById[listener.hashCode()] ?: return
        val listeners = AccessoryEventDispatcher.listeners
        if (listeners.contains(out)) listeners.remove(out)
    }

    override fun sendData(
        deviceId: ByteArray,
        protocol: ConnectProtocol,
        uidType: UidType
    ): Boolean {
        // Picks the first group whose protocolDeviceId matches by content and whose port equals
        // the protocol's transport type; that group must also use NONE's transport type or map to
        // the requested uidType. For example, with protocol NONE every group left after the second
        // filter passes, so uidType is not compared.
        val method = this.accessoryImpl.getServiceGroups()
            .filter { Arrays.equals(it.protocolDeviceId, deviceId) }
            .filter { it.port == protocol.getTransportType() }
            .firstOrNull {
                (it.port == ConnectProtocol.NONE.getTransportType()
                        || AppUtils.toUidType(it.transportType) == uidType)
            }
        method?.let { info ->
            val config = DisconnectConfig(
                info.address ?: "",
                info.port,
                AppUtils.toUidType(info.transportType)
            )
            val connectionEventHub = ConnectionEventHub.lazyHandler
            val messageHandler = P2pMessenger.getInstance().handler
            val result = messageHandler.obtainMessage()
            // connect posts the same message code with the same kind of config object.
            result.what = 11
            result.obj = config
            messageHandler.sendMessage(result)
            DatatransLog.debugWithTag(
                TAG, "disconnectAccessory, result: 0"
            )
            return true
        }
        // When nothing matches, the log lists all current service groups.
        DatatransLog.warnWithTag(
            TAG,
            "disconnectAccessory failed, accessory not found, deviceId:" +
                    ("${AddressFormatter.format(deviceId)}, transType:$protocol, uidType:$uidType" +
                            ", ConnectedAccessoryList: ${accessoryImpl.getServiceGroups()}")
        )
        return false
    }

    override fun updateSession(sessionId: Long, config: ConnectConfig) {
        DatatransLog.debugWithTag(TAG, "connectAccessory, clientId: $sessionId, connectConfig: $config")
        val result = ConnectionEventHub.connectAccessory(sessionId, config)
        DatatransLog.debugWithTag(TAG, "connectAccessory, result: $result")
    }

    override fun createChannel(
        pkg: String,
        accessoryId: String,
        listener: AgentStateListener
    ): Long {
        val clientId = ConnectionEventHub.createClientId(pkg, accessoryId)
        // If no connection exists for the new id, no listener is attached, but the id is still
        // returned.
        ConnectionEventHub.connections[clientId]?.addListener(
            InternalEventNotifier(
                listener
            )
        )
        return clientId
    }

    override fun connect(
        deviceId: String,
        protocol: ConnectProtocol,
        uidType: UidType
    ): Boolean {
        // No lookup happens here: the deviceId and the protocol's transport type go into the
        // config as given, so a message is posted even for a device that is not in the service
        // groups.
        val config = DisconnectConfig(deviceId, protocol.getTransportType(), uidType)
        val connectionEventHub = ConnectionEventHub.lazyHandler
        val messageHandler = P2pMessenger.getInstance().handler
        val result = messageHandler.obtainMessage()
        result.what = 11
        result.obj = config
        messageHandler.sendMessage(result)
        DatatransLog.debugWithTag(
            TAG, "forceDisconnectAccessory, result: 0"
        )
        return true
    }

    override fun disconnect() {
        DatatransLog.debugWithTag(TAG, "setAccessoryDisconnectReason=259")
        // Only stores 259 in the shared statistic; no connection is touched.
        AccessoryConnectStatistic.sequence = 259
    }


    override fun setCredentials(packageName: String, label: String) {
        val connections = ConnectionEventHub.connections
        // Only the first connection with a matching packageName is removed from the map and
        // released; the loop stops there, so further connections for that package remain.
        for ((clientId, connection) in connections) {
            if (connection.packageName == packageName) {
                DatatransLog.verboseWithTag(
                    "GenericFwConnectionHolder",
                    "unRegisterAccessoryEventCallback Clearing an exist GenericFwConnection for package : $label"
                )
                connections.remove(clientId)
                connection.release()
                break
            }
        }
    }

    companion object {
        private const val TAG = "AccessoryConnectorImpl"
    }
}
