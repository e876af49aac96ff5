package com.oplus.pantaconnect.transport.file.sender

import android.content.Context
import android.net.Uri
import app.di3.ServiceContainer
import app.datatrans.stream.RemoteAgentInfo
import app.filetransfer.TrafficController
import callbacks3.EventSource
import com.heytap.accessory.bean.PeerAgent
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.transport.agent.BaseSocket
import com.oplus.pantaconnect.transport.file.model.CtrlResponse
import com.oplus.pantaconnect.transport.file.model.SetupRequest
import com.oplus.pantaconnect.transport.file.receiver.ReceiveJob
import com.oplus.pantaconnect.transport.file.receiver.SingleFileConsumer
import datatrans.logging.DatatransLog
import datatrans.transport.FileProgress
import mv.TransferResult
import socket2.FileTransferCallback
import transport2.SessionTransport
import wifi.group.ForwardingGroupController
import wifi.group.GroupPeer
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.function.BiConsumer

/**
 * The file transfers of this device with its peers, one FTProviderConnection per peer accessory (attached when an
 * agent's socket to it opens). A file offered goes to the peer as a request on the command channel; once the peer
 * accepts, its bytes follow on the data channel (FileDataSender) and the sending agent hears their progress. A
 * peer's request is offered to the receiving agent (FileTransferCallback), and a file it accepts is written under
 * the app's files, the agent hearing its progress and, at the end, the file's path.
 */
class FileProviderImpl private constructor() {

    @JvmField
    val connections = ConcurrentHashMap<Long, FTProviderConnection>()

    private val commandSender = FileCommandSender(this)
    private val dataSender = FileDataSender(this)
    private val executor = Executors.newCachedThreadPool()

    /** The connection to one peer accessory, with the consumer of the files the peer sends. */
    class FTProviderConnection(
        peerAgent: PeerAgent,
        connectionId: Long,
        @JvmField val service: SessionTransport,
        @JvmField val localAgent: Int,
        val callback: FileTransferCallback,
    ) : BaseSocket(peerAgent, connectionId, service) {
        val consumer = SingleFileConsumer()
        internal val incoming = ConcurrentHashMap<Int, Incoming>()
        internal val outgoing = ConcurrentHashMap<Int, Outgoing>()

        fun onTimeout() = handleSendTimeout()
    }

    /** A file this side offered: read from uri once the peer accepts, until done or cancelled. */
    internal class Outgoing(val accessoryId: Long, val agentId: Int, val uri: Uri, val name: String, val size: Long) {
        @Volatile
        var cancelled = false
    }

    /** A file the peer offered to the local agent: written to file once accepted. */
    internal class Incoming(val agentId: Int, val name: String, val size: Long, val peer: GroupPeer) {
        var file: File? = null
        var out: OutputStream? = null
        var received = 0L
    }

    /** Opens the transfer channels to the accessory that the local agent's socket reaches. */
    fun attach(accessoryId: Long, localAgentId: Int, maxMessageLength: Int, connectionId: Long, callback: FileTransferCallback) {
        val transport = SessionTransport(accessoryId)
        val connection = FTProviderConnection(PeerAgent(maxMessageLength), connectionId, transport, localAgentId, callback)
        connection.consumer.responder = BiConsumer { response, _ ->
            commandSender.sendBinary(accessoryId, COMMAND_CHANNEL, encode(response) {})
        }
        connections[accessoryId] = connection
        transport.open(listOf(COMMAND_CHANNEL, DATA_CHANNEL)) { channel, bytes ->
            if (channel == COMMAND_CHANNEL) onCommand(connection, accessoryId, bytes) else onData(connection, accessoryId, bytes)
        }
    }

    /** Offers the file at uri, sent under transactionId, to the peer's agent: false when it cannot be. */
    fun offer(accessoryId: Long, senderAgentId: Int, receiverAgentId: Int, transactionId: Int, uri: Uri): Boolean {
        val connection = connections[accessoryId] ?: return false
        val size = runCatching { size(uri) }.getOrElse {
            DatatransLog.warnWithTag(TAG, "cannot read $uri: ${it.message}")
            return false
        }
        val name = uri.lastPathSegment ?: "file"
        connection.outgoing[transactionId] = Outgoing(accessoryId, senderAgentId, uri, name, size)
        val request = SetupRequest(transactionId, connection.connectionId)
        val requested = commandSender.sendBinary(accessoryId, COMMAND_CHANNEL, encode(CtrlResponse(REQUEST, transactionId,
            TransferResult.RESULT_SUCCESS, 0, request.sessionId)) { writeInt(receiverAgentId); writeUTF(name); writeLong(size) })
        if (!requested) connection.outgoing.remove(transactionId)
        return requested
    }

    /** The local agent takes the peer's file offered under transactionId. */
    fun accept(accessoryId: Long, transactionId: Int) {
        val connection = connections[accessoryId] ?: return
        val record = connection.consumer.taskRecords[transactionId] ?: return
        val incoming = connection.incoming[transactionId] ?: return
        val dir = File(context().filesDir, RECEIVE_DIR).apply { mkdirs() }
        val file = File(dir, File(incoming.name).name)
        incoming.file = file
        incoming.out = FileOutputStream(file)
        record.receiveJob = ReceiveJob()
        record.status = SingleFileConsumer.Status(STATE_RECEIVING)
        connection.consumer.sendResponse(CtrlResponse(ACCEPT, transactionId, TransferResult.RESULT_SUCCESS, 0,
            record.setupRequest.sessionId), record.setupRequest)
        if (incoming.size == 0L) complete(connection, accessoryId, transactionId, incoming)
    }

    /** The local agent refuses the peer's file offered under transactionId; the peer hears CODE_REJECTED. */
    fun reject(accessoryId: Long, transactionId: Int) {
        val connection = connections[accessoryId] ?: return
        connection.incoming.remove(transactionId)?.let { groups()?.removePeer(it.peer) }
        val record = connection.consumer.taskRecords.remove(transactionId) ?: return
        connection.consumer.sendResponse(CtrlResponse(REJECT, transactionId, TransferResult.RESULT_FAILURE,
            CODE_REJECTED, record.setupRequest.sessionId), record.setupRequest)
    }

    /** Ends the transfer under transactionId, sent or received, on both sides; each agent hears it cancelled. */
    fun cancel(accessoryId: Long, transactionId: Int) {
        val connection = connections[accessoryId] ?: return
        abort(connection, accessoryId, transactionId, CODE_CANCELLED)
    }

    /** Ends the transfer under transactionId with code and, when one was known, tells the peer with CANCEL. */
    private fun abort(connection: FTProviderConnection, accessoryId: Long, transactionId: Int, code: Int) {
        if (end(connection, accessoryId, transactionId, code)) {
            commandSender.sendBinary(accessoryId, COMMAND_CHANNEL, encode(CtrlResponse(CANCEL, transactionId,
                TransferResult.RESULT_FAILURE, code, connection.connectionId)) {})
        }
    }

    /** Drops the transfer under transactionId and tells its agent with code; false when none is known. */
    private fun end(connection: FTProviderConnection, accessoryId: Long, transactionId: Int, code: Int): Boolean {
        connection.outgoing.remove(transactionId)?.let {
            it.cancelled = true
            connection.callback.onAccessoryEvent(EventSource.UNKNOWN, it.agentId, accessoryId, connection.connectionId,
                transactionId, it.name, 0L, code)
            return true
        }
        val incoming = connection.incoming.remove(transactionId) ?: return false
        connection.consumer.taskRecords.remove(transactionId)?.receiveJob?.cancel()
        runCatching { incoming.out?.close() }
        incoming.file?.delete()
        groups()?.removePeer(incoming.peer)
        connection.callback.onAccessoryEvent(EventSource.UNKNOWN, incoming.agentId, accessoryId, connection.connectionId,
            transactionId, incoming.name, incoming.received, code)
        return true
    }

    private fun onCommand(connection: FTProviderConnection, accessoryId: Long, bytes: ByteArray) {
        val input = DataInputStream(bytes.inputStream())
        val message = CtrlResponse(input.readUTF(), input.readInt(), TransferResult.valueOf(input.readUTF()),
            input.readInt(), input.readLong())
        DatatransLog.debugWithTag(TAG, "${message.type} of transaction ${message.transactionId} from $accessoryId")
        when (message.type) {
            REQUEST -> {
                val agentId = input.readInt()
                val name = input.readUTF()
                val size = input.readLong()
                val peer = GroupPeer(message.transactionId, name, RemoteAgentInfo(agentId, accessoryId, connection.localAgent))
                connection.incoming[message.transactionId] = Incoming(agentId, name, size, peer)
                connection.consumer.taskRecords[message.transactionId] = SingleFileConsumer.ReceiverTaskRecord(
                    SetupRequest(message.transactionId, message.sessionId), SingleFileConsumer.Status(STATE_OFFERED), null)
                groups()?.updatePeer(message.transactionId.toLong(), peer)
                connection.callback.onStringReceived(agentId, accessoryId, connection.connectionId,
                    message.transactionId, name, size)
            }
            ACCEPT -> connection.outgoing[message.transactionId]?.let { file ->
                executor.execute { send(connection, message.transactionId, file) }
            }
            REJECT, CANCEL -> end(connection, accessoryId, message.transactionId, message.code)
        }
    }

    /** A chunk of a file the local agent accepted: the transaction id, then the bytes. */
    private fun onData(connection: FTProviderConnection, accessoryId: Long, bytes: ByteArray) {
        val transactionId = ByteBuffer.wrap(bytes).int
        val incoming = connection.incoming[transactionId] ?: return
        val job = connection.consumer.taskRecords[transactionId]?.receiveJob ?: return
        if (job.isCancelled) return
        if (runCatching { incoming.out?.write(bytes, 4, bytes.size - 4) ?: return }.isFailure) {
            abort(connection, accessoryId, transactionId, CODE_FAILED)
            return
        }
        incoming.received += bytes.size - 4
        if (incoming.received >= incoming.size) {
            complete(connection, accessoryId, transactionId, incoming)
        } else {
            connection.callback.onAccessoryDispatched(EventSource.UNKNOWN, incoming.agentId, accessoryId, connection.connectionId,
                FileProgress(transactionId, incoming.name, incoming.received, incoming.size, 0,
                    InternalPayloadBuffer.TransferStatus.IN_PROGRESS), incoming.received)
        }
    }

    /** The whole file arrived: the agent hears its path. */
    private fun complete(connection: FTProviderConnection, accessoryId: Long, transactionId: Int, incoming: Incoming) {
        incoming.out?.close()
        connection.incoming.remove(transactionId)
        connection.consumer.taskRecords.remove(transactionId)
        incoming.peer.state = STATE_DONE
        groups()?.removePeer(incoming.peer)
        connection.callback.onAccessoryEvent(EventSource.UNKNOWN, incoming.agentId, accessoryId, connection.connectionId,
            transactionId, incoming.file!!.absolutePath, incoming.size, 0)
    }

    /** Sends the accepted file's bytes in chunks, each led by the transaction id, telling the sending agent. */
    private fun send(connection: FTProviderConnection, transactionId: Int, file: Outgoing) {
        val accessoryId = file.accessoryId
        val chunk = TrafficController.calculatePackageLength(DATA_CHANNEL, accessoryId, CHUNK_SIZE)
        var sent = 0L
        val done = runCatching {
            open(file.uri).use { input ->
                val buffer = ByteArray(chunk)
                while (!file.cancelled) {
                    val read = input.read(buffer)
                    if (read < 0) return@use true
                    val data = ByteBuffer.allocate(4 + read).putInt(transactionId).put(buffer, 0, read).array()
                    if (!dataSender.sendBinary(accessoryId, DATA_CHANNEL, data)) return@use false
                    sent += read
                    connection.callback.onAccessoryDispatched(EventSource.UNKNOWN, file.agentId, accessoryId, connection.connectionId,
                        FileProgress(transactionId, file.name, sent, file.size, 0, InternalPayloadBuffer.TransferStatus.IN_PROGRESS), sent)
                }
                false
            }
        }.getOrDefault(false)
        if (file.cancelled || connection.outgoing.remove(transactionId) == null) return
        connection.callback.onAccessoryEvent(EventSource.UNKNOWN, file.agentId, accessoryId, connection.connectionId,
            transactionId, file.name, sent, if (done) 0 else CODE_FAILED)
        if (!done) {
            commandSender.sendBinary(accessoryId, COMMAND_CHANNEL, encode(CtrlResponse(CANCEL, transactionId,
                TransferResult.RESULT_FAILURE, CODE_FAILED, connection.connectionId)) {})
        }
    }

    private fun size(uri: Uri): Long =
        if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).takeIf { it.isFile }!!.length()
        else open(uri).use { input -> generateSequence { input.skip(CHUNK_SIZE.toLong()).takeIf { it > 0 } }.sum() }

    private fun open(uri: Uri): InputStream =
        if (uri.scheme == null || uri.scheme == "file") FileInputStream(uri.path!!)
        else context().contentResolver.openInputStream(uri)!!

    private fun context(): Context = ServiceContainer.registry.definitions.resolve(Context::class.java)!!

    private fun groups(): ForwardingGroupController? =
        ServiceContainer.registry.resolver.resolve(ForwardingGroupController::class.java)

    companion object {
        private const val TAG = "FileProviderImpl"
        const val COMMAND_CHANNEL = 100
        const val DATA_CHANNEL = 101
        private const val CHUNK_SIZE = 16 * 1024
        private const val RECEIVE_DIR = "payloads"

        /** The commands' types: a file's request, and the answers and ends of a transfer. */
        const val REQUEST = "request"
        const val ACCEPT = "accept"
        const val REJECT = "reject"
        const val CANCEL = "cancel"

        /** A transfer's end as its agent hears it: the peer refused it, it was cancelled, or it failed. */
        const val CODE_REJECTED = 1
        const val CODE_CANCELLED = 9
        const val CODE_FAILED = 5

        /** The states of a received file's record and GroupPeer: offered, receiving, done. */
        private const val STATE_OFFERED = 1
        private const val STATE_RECEIVING = 2
        private const val STATE_DONE = 8

        private val INSTANCE by lazy { FileProviderImpl() }

        @JvmStatic
        fun getInstance(): FileProviderImpl = INSTANCE

        /**
         * A command: type, transaction id, result and code (UTF, int, UTF, int), session id (long); a request adds the
         * receiving agent (int), the file's name (UTF) and size (long).
         */
        private fun encode(message: CtrlResponse, extra: DataOutputStream.() -> Unit): ByteArray {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).apply {
                writeUTF(message.type)
                writeInt(message.transactionId)
                writeUTF(message.result.name)
                writeInt(message.code)
                writeLong(message.sessionId)
                extra()
            }
            return bytes.toByteArray()
        }
    }
}
