package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import android.os.Bundle
import app.devicename.ConnectionManager
import app.devicename.ServiceConnectionRecord
import app.framework.DataChunk
import app.framework.FrameworkServiceDescription
import app.peer.DynamicServiceDescription
import app.peer.PeerAgentInternal
import app.peer.ServiceType
import callbacks3.DataEventListener
import com.oplus.pantaconnect.datatrans.service.platform.FrameworkConnectionHolder
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.PacketWriter
import transport2.TransportLimits
import transport2.TransportSender
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The dynamic services of the framework's clients: registers them, keeps the service connections
 * a client asks for or accepts, and sends their data out on the accessory's transport.
 */
class ServiceSupport {

    /** One service connection between a client and a peer agent. */
    class ServiceConnection(
        val id: Long,
        val clientId: Long,
        val peerAgent: PeerAgentInternal,
        val chunkSize: Int,
        val callback: DataEventListener,
        val channelIds: LongArray,
    )

    private val nextConnectionId = AtomicLong(1L)

    /** Service connections by id. */
    val connections = ConcurrentHashMap<Long, ServiceConnection>()

    /** Peers' connection requests not yet answered, by client id. */
    val pendingRequests = ConcurrentHashMap<Long, PeerAgentInternal>()

    /** QoS class (the transport priority) of each registered channel, by channel id. */
    private val channelPriorities = ConcurrentHashMap<String, Int>()

    /**
     * Registers the client's dynamic service with its connection: the component id the service got
     * (which keys the client's file and status listeners), or -1 when it was not registered.
     */
    suspend fun registerService(clientId: Long, service: DynamicServiceDescription): Int {
        val connection = FrameworkConnectionHolder.getConnection(clientId) ?: return -1
        val description = FrameworkServiceDescription(
            appName = service.appName,
            channels = listOf(service.channel),
            connectivityFlags = service.connectivityFlags,
            // A dynamic service takes its agent id from the registry, as a declared one does.
            agentId = AccessoryManager.getInstance().serviceRepo.descriptionCache.newAgentId(),
            profileId = service.profileId,
            role = service.role,
            connectMode = ServiceType.DYNAMIC,
        )
        val registered = connection.registerService(description) ?: return -1
        channelPriorities[service.channel.channelId.toString()] = service.channel.qosClass
        return registered.second
    }

    /** The transport priority of the channel: its registered QoS class, else normal. */
    fun priorityOf(channelId: String): Int = channelPriorities[channelId] ?: TransportLimits.PRIORITY_NORMAL

    fun onConnectionRequested(clientId: Long, peerAgent: PeerAgentInternal) {
        pendingRequests[clientId] = peerAgent
    }

    /** Opens a service connection from the client to the peer agent: its id, or -1 when it cannot. */
    fun createService(
        connection: FrameworkConnection,
        chunkSize: Int,
        peerAgent: PeerAgentInternal,
        callback: DataEventListener,
    ): Int {
        if (!connection.alive) return -1
        val clientId = connection.connectionHolder.connectionId
        val channels = longArrayOf(peerAgent.agentId.toLong())
        val id = nextConnectionId.getAndIncrement()
        connections[id] = ServiceConnection(id, clientId, peerAgent, chunkSize, callback, channels)
        TransportSender.getInstance().configureSession(
            peerAgent.accessory.id, channels[0], 4, TransportLimits.PRIORITY_NORMAL, chunkSize
        )
        track(connection, id, peerAgent)
        DatatransLog.debugWithTag(TAG, "service connection $id to ${peerAgent.appName} opened")
        return id.toInt()
    }

    /**
     * Keeps the open connection's record in ConnectionManager, with the client's ConnectionEventListener
     * to hear when it is lost or fails.
     */
    private fun track(connection: FrameworkConnection, id: Long, peerAgent: PeerAgentInternal) {
        val record = ServiceConnectionRecord()
        record.accessoryId = peerAgent.accessory.id
        record.remoteAgentId = peerAgent.agentId
        // The client's latest registered service is the one it connects.
        record.localAgentId = connection.serviceComponents.lastOrNull() ?: 0
        record.profileId = connection.profileIds[record.localAgentId] ?: ""
        record.isConnected = true
        ConnectionManager.connectionRecords[id] = record
        ConnectionManager.connectionListeners[id] = ConnectionEventListener(connection)
        connection.onConnectionSetup(record)
    }

    /**
     * Answers a peer's connection request: error code 0 accepts it and opens the connection on the
     * agent's channel. The bundle carries "errorcode", "connectionId" and "channelId".
     */
    fun acceptService(
        connection: FrameworkConnection,
        errorCode: Int,
        peerAgent: PeerAgentInternal,
        agentId: Int,
        callback: DataEventListener,
    ): Bundle {
        val clientId = connection.connectionHolder.connectionId
        pendingRequests.remove(clientId)
        val bundle = Bundle()
        bundle.putInt("errorcode", errorCode)
        if (errorCode != 0 || !connection.alive) return bundle
        val channels = longArrayOf(agentId.toLong())
        val id = nextConnectionId.getAndIncrement()
        connections[id] = ServiceConnection(id, clientId, peerAgent, 0, callback, channels)
        TransportSender.getInstance().configureSession(
            peerAgent.accessory.id, channels[0], 4, TransportLimits.PRIORITY_NORMAL
        )
        track(connection, id, peerAgent)
        bundle.putString("connectionId", id.toString())
        bundle.putLongArray("channelId", channels)
        return bundle
    }

    /**
     * Sends a chunk on the accessory's transport: name is the accessory id, transferId the
     * channel. ServiceConnector builds the chunk with the data's offset and length in its fifth
     * and sixth places (the fields type and index).
     */
    fun dispatch(chunk: DataChunk) {
        val accessoryId = chunk.name.toLongOrNull() ?: return
        val offset = chunk.type
        val length = chunk.index
        val frame = Frame.create(length, accessoryId, chunk.transferId)
        PacketWriter(frame).writeBytes(chunk.payload.copyOfRange(offset, offset + length), length)
        val result = TransportSender.getInstance().send(accessoryId, frame)
        DatatransLog.debugWithTag(TAG, "dispatch on ${chunk.transferId} to $accessoryId: $result")
    }

    companion object {
        private const val TAG = "ServiceSupport"
    }
}
