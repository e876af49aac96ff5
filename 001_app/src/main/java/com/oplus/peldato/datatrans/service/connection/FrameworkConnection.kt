package com.oplus.peldato.datatrans.service.connection

import app.peer.PeerAgentInternal
import app.peer.ServiceType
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

    /** The client's service registration; state 0 means nothing is registered. */
    @JvmField
    val registration = Registration()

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
        /** Incremental update callbacks by device address; a list stays even once emptied. */
        @JvmField
        val incrementalCallbacks: MutableMap<String, MutableList<IncrementalCallback>> = ConcurrentHashMap()
    }
}
