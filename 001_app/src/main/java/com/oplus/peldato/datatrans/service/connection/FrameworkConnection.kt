package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import app.accessory.AccessoryInfo
import com.oplus.pantaconnect.datatrans.service.platform.FrameworkConnectionHolder
import app.devicename.ConnectionManager
import app.devicename.ServiceConnectionRecord
import app.peer.PeerAgentInternal
import datatrans.transport.AccessoryController
import transport2.TransportSender
import callbacks3.ListEventListener
import app.peer.ServiceType
import app.framework.FrameworkServiceDescription
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One SDK client's connection to the framework service, kept by FrameworkConnectionHolder by
 * client id. Holds the client's pending work and, process-wide, the incremental update callbacks
 * registered per device address.
 */
class FrameworkConnection(
    @JvmField val packageName: String,
    @JvmField val serviceType: ServiceType,
    clientId: Long,
    @JvmField val isDeveloper: Boolean,
    /** Asked whether a peer's connection request goes to the client; null when the client takes none. */
    @JvmField val monitoringListener: ConnectionLogger?
) {
    /** The client's id, package and daemon handler, and the last error code of a failed connect. */
    @JvmField
    val connectionHolder: ConnectionHolder = ConnectionHolder(clientId, packageName).also { it.packageName = packageName }

    /** False once the holder has cleaned this connection up. */
    @JvmField
    @Volatile
    var alive: Boolean = true

    /** Device addresses whose incremental update callbacks are dropped when this connection goes. */
    @JvmField
    val pendingActions: MutableList<String> = CopyOnWriteArrayList()

    /** Capability answers waiting to go out to the app, by profile id. */
    @JvmField
    val capaResults: MutableMap<String, List<*>> = ConcurrentHashMap()

    /** Ids of the service components this client registered. */
    @JvmField
    val serviceComponents: MutableList<Int> = CopyOnWriteArrayList()

    /** The profile id of each service component this client registered, by component id. */
    @JvmField
    val profileIds: MutableMap<Int, String> = ConcurrentHashMap()

    /** The client's service registration; state 0 means nothing is registered. */
    @JvmField
    val registration = Registration()

    /** Ids of the callbacks this client registered; the holder removes them when it cleans up. */
    val callbackIds: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    fun removeCallback(callbackId: Long) {
        callbackIds.remove(callbackId)
    }

    /** Requests of this client still waiting for an answer; dropped on clean-up. */
    val pendingRequests: MutableList<Any> = CopyOnWriteArrayList()

    /**
     * Asks for the peer agents of the accessory (of every connected one for -1) that serve the
     * profile of this client's service [transactionId] in the other role. They are found among the
     * services the accessories synced (SaveRemoteServiceTask) and reach the listener's
     * onTimedListReceived once every accessory whose link carries the service messages has synced. 0 once the request is taken, 10002 when this connection is gone.
     */
    fun findService(accessoryId: Long, transactionId: Int, listener: ListEventListener): Int {
        if (!alive) return 10002
        pendingRequests.add(Triple(accessoryId, transactionId, listener))
        answerFindService(this)
        return 0
    }

    /** Tokens this client holds in [activeTokens]; each is released on clean-up. */
    val pendingTokens: MutableList<Long> = CopyOnWriteArrayList()

    /**
     * Registers [description] for this client (see registerServiceAndSyncBlock) and keeps its
     * component id: the registered description and that id, or null when nothing was registered.
     */
    suspend fun registerService(description: FrameworkServiceDescription): Pair<FrameworkServiceDescription, Int>? {
        val result = Ref.ObjectRef<FrameworkServiceDescription?>()
        coroutineScope { registerServiceAndSyncBlock(result, this@FrameworkConnection, description).invoke(this) }
        val registered = result.element ?: return null
        serviceComponents.add(registered.agentId)
        profileIds[registered.agentId] = registered.profileId
        registration.state = 1
        return registered to registered.agentId
    }

    /** This client's service connections, by connection id; guarded by its own monitor. */
    @JvmField
    val sessionMap: MutableMap<Long, ServiceConnectionRecord> = HashMap()

    /** Keeps [event] as the record's state; 0, the connection lost, leaves it unconnected. */
    fun updateConnectionState(record: ServiceConnectionRecord, event: Int) {
        record.state = event
        if (event == 0) record.isConnected = false
    }

    /** The record's connection is up: it counts from now and goes to [sessionMap]. */
    fun onConnectionSetup(record: ServiceConnectionRecord) {
        record.connectTime = System.currentTimeMillis()
        record.lastActiveTime = record.connectTime
        keep(record)
    }

    /** A request answered without a connection that keeps the record (its state says why). */
    fun finishRegistration(record: ServiceConnectionRecord) {
        record.isConnected = false
        keep(record)
    }

    private fun keep(record: ServiceConnectionRecord) {
        val id = ConnectionManager.connectionRecords.entries.firstOrNull { it.value === record }?.key ?: return
        synchronized(sessionMap) { sessionMap[id] = record }
    }

    /** Closes the connection: as [cleanup]. */
    fun closeConnection(connectionId: Long) = cleanup(connectionId)

    /** Drops the connection's record, its listener and its sessions. */
    fun cleanup(connectionId: Long) {
        ConnectionManager.removeListener(connectionId)
        synchronized(ConnectionManager.lock) { ConnectionManager.releaseSession(connectionId) }
        synchronized(sessionMap) { sessionMap.remove(connectionId) }
    }

    class Registration {
        @JvmField
        @Volatile
        var state: Int = 0
    }

    /** Hands a peer's connection request to the client; true when the client was told. */
    interface ConnectionLogger {
        fun onConnectionRequested(id: Long, peerAgent: PeerAgentInternal): Boolean
    }

    /** A callback for incremental device updates, owned by [connection]. */
    class IncrementalCallback(@JvmField val connection: FrameworkConnection)

    companion object {
        /** The result of a service search that found no peer agent. */
        const val PEER_AGENT_NOT_FOUND = 10004

        /** The accessories whose services were synced here. */
        private val syncedAccessories: MutableSet<Long> = ConcurrentHashMap.newKeySet()

        /** The accessory's services were synced: the searches waiting for them are answered. */
        @JvmStatic
        fun answerFindService(accessoryId: Long) {
            syncedAccessories.add(accessoryId)
            FrameworkConnectionHolder.connections().forEach { answerFindService(it) }
        }

        private fun answerFindService(connection: FrameworkConnection) {
            val store = AccessoryManager.getInstance().serviceRepo.descriptionCache
            for (request in connection.pendingRequests.filterIsInstance<Triple<Long, Int, ListEventListener>>()) {
                val (accessoryId, agentId, listener) = request
                val local = AccessoryManager.getInstance().findLocalServiceRecord(agentId) ?: continue
                val accessories = AccessoryController.getInstance().getConnectedAccessories(-1)
                    .filter { accessoryId == -1L || it.accessoryId == accessoryId }
                val peers = accessories.flatMap { accessory ->
                    store.getRemoteServiceDescriptions(accessory)
                        .filter { it.profileId == local.profileId && (it.role != 0) != (local.role != 0) }
                        .map { PeerAgentInternal(ServiceType.DYNAMIC, it.agentId, it.appName, "", accessory, it.version) }
                }
                // An accessory whose link carries the service messages (its default session) syncs its services.
                if (accessories.any { it.accessoryId !in syncedAccessories && TransportSender.getInstance().hasSessionQueue(it.accessoryId, 0L) }) continue
                if (!connection.pendingRequests.remove(request)) continue
                listener.onTimedListReceived(ArrayList(peers), if (peers.isEmpty()) PEER_AGENT_NOT_FOUND else 0, connection.connectionHolder.connectionId)
            }
        }

        /**
         * A peer's request to connect its agent [initiatorId] to the local service [serviceId]: the
         * service's client is asked (its monitoring listener); false when no client takes it.
         */
        @JvmStatic
        fun onConnectionRequest(accessoryId: Long, initiatorId: Int, serviceId: Int): Boolean {
            val accessory = getAccessoryInfo(accessoryId) ?: return false
            val connection = FrameworkConnectionHolder.findConnection(serviceId) ?: return false
            val initiator = AccessoryManager.getInstance().serviceRepo.descriptionCache
                .getRemoteServiceDescriptions(accessory).firstOrNull { it.agentId == initiatorId }
            val peer = PeerAgentInternal(ServiceType.DYNAMIC, initiatorId, initiator?.appName ?: "", "", accessory, initiator?.version ?: "1")
            return connection.monitoringListener?.onConnectionRequested(connection.connectionHolder.connectionId, peer) == true
        }

        /** Incremental update callbacks by device address; a list stays even once emptied. */
        @JvmField
        val incrementalCallbacks: MutableMap<String, MutableList<IncrementalCallback>> = ConcurrentHashMap()

        /** Tokens that connections hold, process-wide; a token is free again once released. */
        @JvmField
        val activeTokens: MutableSet<Long> = ConcurrentHashMap.newKeySet()

        @JvmStatic
        fun findRecord(connectionId: Long): ServiceConnectionRecord? = ConnectionManager.findRecord(connectionId)

        @JvmStatic
        fun getAccessoryInfo(accessoryId: Long): AccessoryInfo? = AccessoryController.getAccessoryInfo(accessoryId)

        /** Releases the sessions of every service connection of the accessory. */
        @JvmStatic
        fun recycleSessions(accessoryId: Long) {
            synchronized(ConnectionManager.lock) {
                ConnectionManager.connectionRecords.filterValues { it.accessoryId == accessoryId }.keys
                    .forEach { ConnectionManager.releaseSession(it) }
            }
        }

        @JvmStatic
        fun releaseToken(token: Long) {
            activeTokens.remove(token)
        }
    }
}
