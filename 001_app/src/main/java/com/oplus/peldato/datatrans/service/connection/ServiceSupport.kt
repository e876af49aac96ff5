package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import android.os.Bundle
import app.devicename.ConnectionManager
import app.databus.LongPair
import app.accessory.AccessoryInfo
import app.devicename.ServiceConnectionRecord
import app.devicename.ServiceConnectionRequestTask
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
import statistics.AgentConnectStatistic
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
        val sessionIds: LongArray,
    )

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

    /**
     * Opens a service connection from the client to the peer agent: the request goes to the peer
     * on the accessory's default session (ServiceConnectionRequestTask, which fails it when no
     * answer comes in time), and the answer reaches the client's callback (onLongArrayReceived,
     * through the connection's ConnectionEventListener). Its channels are the peer service's, as
     * the peer synced them. 0 once asked, -1 when it cannot be.
     */
    fun createService(
        connection: FrameworkConnection,
        chunkSize: Int,
        peerAgent: PeerAgentInternal,
        callback: DataEventListener,
    ): Int {
        if (!connection.alive) return -1
        val accessoryId = peerAgent.accessory.accessoryId
        val channels = AccessoryManager.getInstance().serviceRepo.descriptionCache.getRemoteServiceDescriptions(peerAgent.accessory)
            .firstOrNull { it.agentId == peerAgent.agentId }?.channelIds?.map { it.toLong() } ?: return -1
        val localAgentId = connection.serviceComponents.lastOrNull() ?: 0
        val sessions = pairSessions.getOrPut("$accessoryId/$localAgentId/${peerAgent.agentId}") { channels.map { newSession(peerAgent.accessory) } }
        val id = open(connection, peerAgent, chunkSize, callback, channels, sessions)
        val record = ConnectionManager.connectionRecords[id] ?: return -1
        record.isConnected = false
        record.connectionCallback = ConnectCallback(ConnectCallback.Client(callback))
        AgentConnectStatistic.recordAgentConnectStart(record.retryCount, accessoryId, record.profileId,
            AccessoryManager.getInstance().findLocalServiceRecord(record.localAgentId)?.role ?: 0)
        val task = ServiceConnectionRequestTask(ConnectionManager.getInstance(), accessoryId, REQUEST_TIMEOUT_SECONDS)
        task.connectionId = id
        task.sessionKey = accessoryId
        task.queueKey = ConnectionManager.DEFAULT_SESSION_ID.toInt()
        task.initiatorId = record.localAgentId
        task.serviceId = peerAgent.agentId
        task.timeoutSeconds = REQUEST_TIMEOUT_SECONDS
        task.frame = ConnectionManager.composeConnectMessage(accessoryId, false, task.initiatorId, task.serviceId, sessions)
        ConnectionManager.pendingMap[id] = task
        ConnectionManager.handler.post(task)
        DatatransLog.debugWithTag(TAG, "service connection $id to ${peerAgent.appName} asked")
        return 0
    }

    /**
     * Keeps a service connection of the client with the peer agent on the channels: its record in
     * ConnectionManager, with the client's ConnectionEventListener to hear its outcome, and its
     * transport sessions (one per channel, [sessions], the connection's own: other connections on
     * the link may take the same channel), whose frames reach [callback] (onDataReceived) by their
     * channel. Its id.
     */
    private fun open(
        connection: FrameworkConnection,
        peerAgent: PeerAgentInternal,
        chunkSize: Int,
        callback: DataEventListener,
        channels: List<Long>,
        sessions: List<Long>,
    ): Long {
        val clientId = connection.connectionHolder.connectionId
        val accessoryId = peerAgent.accessory.accessoryId
        val id = nextConnectionId.getAndIncrement()
        connections[id] = ServiceConnection(id, clientId, peerAgent, chunkSize, callback, channels.toLongArray(), sessions.toLongArray())
        val listener = object : TransportSender.Listener {
            override fun onMessageReceived(accessoryId: Long, sessionId: Long, message: Frame?) {
                message ?: return
                callback.onDataReceived(clientId, id, channels[sessions.indexOf(sessionId)], message.getPayload().array(), message.offset(), message.getPayloadLength(), 0, LongPair())
            }
        }
        sessions.forEachIndexed { index, it ->
            val priority = channels.getOrNull(index)?.let { channel -> priorityOf(channel.toString()) } ?: TransportLimits.PRIORITY_NORMAL
            TransportSender.getInstance().configureSession(accessoryId, it, 4, priority, chunkSize)
            TransportSender.getInstance().listen(accessoryId, it, listener)
        }
        val record = ServiceConnectionRecord()
        record.accessoryId = accessoryId
        record.remoteAgentId = peerAgent.agentId
        // The client's latest registered service is the one it connects.
        record.localAgentId = connection.serviceComponents.lastOrNull() ?: 0
        record.profileId = connection.profileIds[record.localAgentId] ?: ""
        record.channels = HashMap()
        record.isConnected = true
        ConnectionManager.connectionRecords[id] = record
        ConnectionManager.connectionListeners[id] = ConnectionEventListener(connection)
        connection.onConnectionSetup(record)
        return id
    }

    /**
     * Answers a peer's request to connect to the client's service [localAgentId]: the connection
     * is opened on the service's channels; the caller tells the peer (ConnectionManager's
     * acceptance) once it has recorded the connection. The bundle carries "errorcode" (0),
     * "connectionId" and "channelId"; only "errorcode" (10017) when the service is not the client's.
     */
    fun acceptService(
        connection: FrameworkConnection,
        localAgentId: Int,
        peerAgent: PeerAgentInternal,
        peerAgentId: Int,
        callback: DataEventListener,
    ): Bundle {
        val clientId = connection.connectionHolder.connectionId
        pendingRequests.remove(clientId)
        val bundle = Bundle()
        val service = AccessoryManager.getInstance().findLocalServiceRecord(localAgentId)
        if (!connection.alive || service == null) return bundle.apply { putInt("errorcode", 10017) }
        val channels = service.channelIds.map { it.toLong() }
        val accessoryId = peerAgent.accessory.accessoryId
        // The sessions the peer's request named, in the order of the channels.
        val sessions = ConnectionManager.requestedSessions["$accessoryId/$peerAgentId/$localAgentId"]
            ?.takeIf { it.size == channels.size } ?: channels
        val id = open(connection, peerAgent, 0, callback, channels, sessions)
        bundle.putInt("errorcode", 0)
        bundle.putString("connectionId", id.toString())
        bundle.putLongArray("channelId", channels.toLongArray())
        return bundle
    }

    /**
     * Sends a chunk on its service connection: name is the connection id (ServiceSocketImpl's),
     * transferId the channel (the frame goes on the connection's session for it). ServiceConnector
     * builds the chunk with the data's offset and length in its fifth and sixth places (the fields
     * type and index).
     */
    fun dispatch(chunk: DataChunk) {
        val connection = chunk.name.toLongOrNull()?.let { connections[it] } ?: return
        val accessoryId = connection.peerAgent.accessory.accessoryId
        val offset = chunk.type
        val length = chunk.index
        val session = connection.sessionIds.getOrNull(connection.channelIds.indexOf(chunk.transferId)) ?: chunk.transferId
        val frame = Frame.create(length, accessoryId, session)
        PacketWriter(frame).writeBytes(chunk.payload.copyOfRange(offset, offset + length), length)
        val result = TransportSender.getInstance().send(accessoryId, frame)
        DatatransLog.debugWithTag(TAG, "dispatch on ${chunk.transferId} to $accessoryId: $result")
    }

    companion object {
        private const val TAG = "ServiceSupport"
        private const val REQUEST_TIMEOUT_SECONDS = 10

        /** Service connection ids, process-wide as ConnectionManager keeps their records. */
        private val nextConnectionId = AtomicLong(1L)

        /**
         * The sessions of the connections between two agents on a link, by "accessory id/local agent
         * id/peer agent id": a connection again between the same two agents takes the same ones.
         */
        private val pairSessions = ConcurrentHashMap<String, List<Long>>()

        /**
         * A new session id for a service connection on the accessory's link: 256 to 1023 (the
         * tag's ten bits, above the managers' sessions), odd on the accepting end (role 2) and
         * even on the other, so the two ends' picks differ.
         */
        private val nextSession = AtomicLong()
        private fun newSession(accessory: AccessoryInfo): Long =
            0x100L + (nextSession.getAndIncrement() * 2 + if (accessory.role == 2) 1 else 0) % 0x300
    }
}
