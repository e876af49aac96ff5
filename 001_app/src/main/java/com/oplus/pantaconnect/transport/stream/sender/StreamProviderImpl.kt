package com.oplus.pantaconnect.transport.stream.sender

import android.os.ParcelFileDescriptor
import app.datatrans.stream.DelegatingStreamService
import app.datatrans.stream.RemoteAgentInfo
import app.datatrans.stream.RemoteTransfer2
import app.di3.ServiceContainer
import app.filetransfer.TrafficController
import com.heytap.accessory.bean.PeerAgent
import com.oplus.pantaconnect.transport.agent.BaseSocket
import com.oplus.pantaconnect.transport.stream.model.CtrlResponse
import com.oplus.pantaconnect.transport.stream.model.SetupRequest
import com.oplus.pantaconnect.transport.stream.receiver.SingleStreamConsumer
import com.oplus.pantaconnect.transport.stream.receiver.StreamReceiver
import datatrans.logging.DatatransLog
import socket2.TransportCallbackImpl
import status.ResultCode
import streaming.StreamChannel
import transport2.SessionTransport
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The stream transfers of this device with its peers, one STProviderConnection per peer accessory (attached when an
 * agent's socket to it opens). A stream offered goes to the peer as a request on the command channel; once the peer
 * accepts, what its descriptor gives is sent on the data channel (DataSender) until it ends. A peer's request is
 * offered to the receiving agent (TransportCallbackImpl) with the read end of a pipe, which the agent takes when it
 * accepts; the stream's bytes are written to the pipe's other end, closed when the stream ends.
 */
class StreamProviderImpl private constructor() {

    @JvmField
    val connections = ConcurrentHashMap<Long, STProviderConnection>()

    private val commandSender = CommandSender(this)
    private val dataSender = DataSender(this)
    private val executor = Executors.newCachedThreadPool()

    /** The connection to one peer accessory, with the consumer of the streams the peer sends. */
    class STProviderConnection(
        peerAgent: PeerAgent,
        connectionId: Long,
        transport: SessionTransport,
        val localAgent: Int,
        val callback: TransportCallbackImpl,
    ) : BaseSocket(peerAgent, connectionId, transport) {
        val consumer = SingleStreamConsumer()
        internal val outgoing = ConcurrentHashMap<Int, Outgoing>()
        /** The receiving agent of each stream the peer sends, by its transfer id. */
        internal val receivers = ConcurrentHashMap<Int, Int>()
    }

    /** A stream this side offered: read from its descriptor once the peer accepts, until it ends or is cancelled. */
    internal class Outgoing(val agentId: Int, val descriptor: ParcelFileDescriptor) {
        @Volatile
        var cancelled = false
    }

    /** Opens the stream channels to the accessory that the local agent's socket reaches. */
    fun attach(accessoryId: Long, localAgentId: Int, maxMessageLength: Int, connectionId: Long, callback: TransportCallbackImpl) {
        val transport = SessionTransport(accessoryId)
        val connection = STProviderConnection(PeerAgent(maxMessageLength), connectionId, transport, localAgentId, callback)
        connection.consumer.channel = object : StreamChannel {
            override fun send(response: CtrlResponse) {
                commandSender.onBytes(accessoryId, COMMAND_CHANNEL, encode(response) {})
            }

            override fun close() = Unit
        }
        connections[accessoryId] = connection
        transport.open(listOf(COMMAND_CHANNEL, DATA_CHANNEL)) { channel, bytes ->
            if (channel == COMMAND_CHANNEL) onCommand(connection, accessoryId, bytes) else onData(connection, accessoryId, bytes)
        }
    }

    /** Offers the stream of descriptor, sent under transferId, to the peer's agent: false when it cannot be. */
    fun offer(accessoryId: Long, senderAgentId: Int, receiverAgentId: Int, transferId: Int, descriptor: ParcelFileDescriptor): Boolean {
        val connection = connections[accessoryId] ?: return false
        connection.outgoing[transferId] = Outgoing(senderAgentId, descriptor)
        val requested = commandSender.onBytes(accessoryId, COMMAND_CHANNEL,
            encode(CtrlResponse(REQUEST, transferId, ResultCode.RESULT_SUCCESS, 0)) { writeInt(receiverAgentId) })
        if (!requested) connection.outgoing.remove(transferId)?.let { runCatching { it.descriptor.close() } }
        return requested
    }

    /** The local agent took the peer's stream offered under transferId: the peer starts sending. */
    fun accept(accessoryId: Long, transferId: Int) {
        val connection = connections[accessoryId] ?: return
        val record = connection.consumer.taskRecords[transferId] ?: return
        record.state = SingleStreamConsumer.State(STATE_RECEIVING)
        connection.consumer.sendResponse(record.setupRequest, CtrlResponse(ACCEPT, transferId, ResultCode.RESULT_SUCCESS, 0))
    }

    /** The local agent refuses the peer's stream offered under transferId; the peer hears CODE_REJECTED. */
    fun reject(accessoryId: Long, transferId: Int) {
        val connection = connections[accessoryId] ?: return
        connection.receivers.remove(transferId)
        val record = connection.consumer.taskRecords.remove(transferId) ?: return
        record.receiver.close()
        connection.consumer.sendResponse(record.setupRequest, CtrlResponse(REJECT, transferId, ResultCode.RESULT_FAILURE, CODE_REJECTED))
    }

    /** Ends the stream under transferId, sent or received, on both sides; each agent hears it cancelled. */
    fun cancel(accessoryId: Long, transferId: Int) {
        val connection = connections[accessoryId] ?: return
        abort(connection, accessoryId, transferId, CODE_CANCELLED)
    }

    /** Ends the stream under transferId with code and, when one was known, tells the peer with CANCEL. */
    private fun abort(connection: STProviderConnection, accessoryId: Long, transferId: Int, code: Int) {
        if (end(connection, accessoryId, transferId, code)) {
            commandSender.onBytes(accessoryId, COMMAND_CHANNEL,
                encode(CtrlResponse(CANCEL, transferId, ResultCode.RESULT_FAILURE, code)) {})
        }
    }

    /** Drops the stream under transferId and tells its agent with code (0 once it ended whole); false when none is known. */
    private fun end(connection: STProviderConnection, accessoryId: Long, transferId: Int, code: Int): Boolean {
        connection.outgoing.remove(transferId)?.let {
            it.cancelled = true
            runCatching { it.descriptor.close() }
            connection.callback.onIntsReceived(it.agentId, accessoryId, connection.connectionId, transferId, 0L, code)
            return true
        }
        val record = connection.consumer.taskRecords.remove(transferId) ?: return false
        val agentId = connection.receivers.remove(transferId) ?: return false
        record.receiver.close()
        // A stream still offered goes from the agent's offers too, as a refused one does: a later accept finds none.
        if (record.state.code == STATE_OFFERED) streams()?.getDescriptor(transferId, false)
        connection.callback.onIntsReceived(agentId, accessoryId, connection.connectionId, transferId, record.receiver.receivedBytes, code)
        return true
    }

    private fun onCommand(connection: STProviderConnection, accessoryId: Long, bytes: ByteArray) {
        val input = DataInputStream(bytes.inputStream())
        val message = CtrlResponse(input.readUTF(), input.readInt(), ResultCode.valueOf(input.readUTF()), input.readInt())
        DatatransLog.debugWithTag(TAG, "${message.type} of stream ${message.transferId} from $accessoryId")
        when (message.type) {
            REQUEST -> {
                val agentId = input.readInt()
                val pipe = ParcelFileDescriptor.createPipe()
                val receiver = StreamReceiver(ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]))
                receiver.transId = message.transferId
                connection.receivers[message.transferId] = agentId
                connection.consumer.taskRecords[message.transferId] = SingleStreamConsumer.ReceiverTaskRecord(
                    SetupRequest(message.transferId), SingleStreamConsumer.State(STATE_OFFERED), receiver)
                streams()?.putEntity(message.transferId.toLong(), RemoteTransfer2(message.transferId,
                    message.transferId.toLong(), pipe[0], RemoteAgentInfo(agentId, accessoryId, connection.localAgent)))
                connection.callback.onResultReceived(agentId, message.transferId, accessoryId, connection.connectionId)
            }
            ACCEPT -> connection.outgoing[message.transferId]?.let { stream ->
                executor.execute { send(connection, accessoryId, message.transferId, stream) }
            }
            END -> connection.consumer.taskRecords[message.transferId]?.receiver?.let { receiver ->
                // The stream's length: it ends once that much has arrived.
                receiver.totalBytes = input.readLong()
                if (receiver.receivedBytes >= receiver.totalBytes) end(connection, accessoryId, message.transferId, 0)
            }
            REJECT, CANCEL -> end(connection, accessoryId, message.transferId, message.code)
        }
    }

    /** A chunk of a stream the local agent accepted: the transfer id, then the bytes. */
    private fun onData(connection: STProviderConnection, accessoryId: Long, bytes: ByteArray) {
        val transferId = ByteBuffer.wrap(bytes).int
        val receiver = connection.consumer.taskRecords[transferId]?.receiver ?: return
        receiver.lock.lock()
        val written = try {
            receiver.outputStream?.write(bytes, 4, bytes.size - 4) ?: return
            receiver.receivedBytes += bytes.size - 4
            true
        } catch (e: IOException) {
            false
        } finally {
            receiver.lock.unlock()
        }
        if (!written) {
            abort(connection, accessoryId, transferId, CODE_FAILED)
            return
        }
        if (receiver.totalBytes != -1L && receiver.receivedBytes >= receiver.totalBytes) end(connection, accessoryId, transferId, 0)
    }

    /** Sends what the accepted stream's descriptor gives, in chunks each led by the transfer id, then its end. */
    private fun send(connection: STProviderConnection, accessoryId: Long, transferId: Int, stream: Outgoing) {
        val chunk = TrafficController.calculatePackageLength(DATA_CHANNEL, accessoryId, CHUNK_SIZE)
        var sent = 0L
        val done = runCatching {
            ParcelFileDescriptor.AutoCloseInputStream(stream.descriptor).use { input ->
                val buffer = ByteArray(chunk)
                while (!stream.cancelled) {
                    val read = input.read(buffer)
                    if (read < 0) return@use true
                    val data = ByteBuffer.allocate(4 + read).putInt(transferId).put(buffer, 0, read).array()
                    if (!dataSender.onBytes(accessoryId, DATA_CHANNEL, data)) return@use false
                    sent += read
                }
                false
            }
        }.getOrDefault(false)
        if (stream.cancelled || connection.outgoing.remove(transferId) == null) return
        commandSender.onBytes(accessoryId, COMMAND_CHANNEL, encode(CtrlResponse(if (done) END else CANCEL, transferId,
            if (done) ResultCode.RESULT_SUCCESS else ResultCode.RESULT_FAILURE, if (done) 0 else CODE_FAILED)) { writeLong(sent) })
        connection.callback.onIntsReceived(stream.agentId, accessoryId, connection.connectionId, transferId, sent, if (done) 0 else CODE_FAILED)
    }

    private fun streams(): DelegatingStreamService? =
        ServiceContainer.registry.resolver.resolve(DelegatingStreamService::class.java)

    companion object {
        private const val TAG = "StreamProviderImpl"
        const val COMMAND_CHANNEL = 200
        const val DATA_CHANNEL = 201
        private const val CHUNK_SIZE = 16 * 1024

        /** The commands' types: a stream's request, the answers, and the ends of a transfer. */
        const val REQUEST = "request"
        const val ACCEPT = "accept"
        const val REJECT = "reject"
        const val CANCEL = "cancel"
        const val END = "end"

        /** A stream's end as its agent hears it: the peer refused it, it was cancelled, or it failed. */
        const val CODE_REJECTED = 1
        const val CODE_CANCELLED = 9
        const val CODE_FAILED = 5

        /** The states of a received stream's record: offered, receiving. */
        private const val STATE_OFFERED = 1
        private const val STATE_RECEIVING = 2

        private val INSTANCE by lazy { StreamProviderImpl() }

        @JvmStatic
        fun getInstance(): StreamProviderImpl = INSTANCE

        /**
         * A command: type, transfer id, result and code (UTF, int, UTF, int); a request adds the receiving agent (int),
         * a stream's end its length (long).
         */
        private fun encode(message: CtrlResponse, extra: DataOutputStream.() -> Unit): ByteArray {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).apply {
                writeUTF(message.type)
                writeInt(message.transferId)
                writeUTF(message.result.name)
                writeInt(message.code)
                extra()
            }
            return bytes.toByteArray()
        }
    }
}
