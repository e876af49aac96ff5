package card.filter

import app.datatrans.stream.RemoteTransfer2
import app.datatrans.stream.StreamFileDescriptor
import app.datatrans.stream.StreamSendEntity
import app.datatrans.stream.StreamService
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import log2.UiLog

/**
 * The stream transfers of the service sockets, held in memory: streams this side sends
 * (addEntity gives each a transaction id) and streams offered by peers (putEntity, by the
 * transfer's request id as transaction id), until they are handed over, closed or removed.
 */
class StreamSocketImpl : StreamService {
    private val nextTransactionId = AtomicInteger(1)
    private val outgoing = ConcurrentHashMap<Int, StreamSendEntity>()
    private val incoming = ConcurrentHashMap<Long, RemoteTransfer2>()
    private val closed: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    override fun isStreamOpen(transactionId: Int): Boolean =
        outgoing.containsKey(transactionId) || transfersOf(transactionId).any { it.state == STATE_OPEN }

    override fun putEntity(key: Long, value: RemoteTransfer2) {
        incoming[key] = value
        closed.remove(value.requestId)
    }

    /**
     * Hands over the descriptor of the stream under this id and forgets the stream. With autoClose
     * false the stream is refused: its descriptor is closed before it is returned.
     */
    override fun getDescriptor(transactionId: Int, autoClose: Boolean): StreamFileDescriptor? {
        val descriptor = transfersOf(transactionId).firstOrNull()?.let { transfer ->
                incoming.values.remove(transfer)
                transfer.descriptor
            }
            ?: outgoing.remove(transactionId)?.parcelFileDescriptor
            ?: return null
        if (!autoClose) {
            closeQuietly(descriptor)
            closed.add(transactionId)
        }
        return StreamFileDescriptor(transactionId, descriptor)
    }

    override fun listEntities(transactionId: Int): List<RemoteTransfer2>? =
        transfersOf(transactionId).takeIf { it.isNotEmpty() }

    override fun listPendingEntities(transactionId: Int): List<RemoteTransfer2>? =
        transfersOf(transactionId).filter { it.state == STATE_OPEN }.takeIf { it.isNotEmpty() }

    override fun addEntity(streamSendEntity: StreamSendEntity): Int {
        val transactionId = nextTransactionId.getAndIncrement()
        outgoing[transactionId] = streamSendEntity
        UiLog.logDebugTagged(TAG, "add stream $transactionId to agent ${streamSendEntity.receiverAgentId}")
        return transactionId
    }

    /** Drops every stream of the given id: sent under it, offered under it, or between it and a peer agent. */
    override fun removeEntity(transactionId: Int) {
        outgoing.entries.removeIf { (id, entity) ->
            (id == transactionId || entity.senderAgentId == transactionId).also { if (it) closeQuietly(entity.parcelFileDescriptor) }
        }
        incoming.values.removeIf { it.requestId == transactionId || it.getSenderAgentId() == transactionId }
        closed.remove(transactionId)
    }

    override fun updateEntity(entity: RemoteTransfer2) {
        val key = incoming.entries.firstOrNull { it.value.requestId == entity.requestId && it.value.sequence == entity.sequence }?.key
            ?: entity.requestId.toLong()
        incoming[key] = entity
    }

    override fun closeStream(transactionId: Int) {
        outgoing.remove(transactionId)?.let { closeQuietly(it.parcelFileDescriptor) }
        transfersOf(transactionId).forEach { transfer ->
            transfer.state = STATE_CLOSED
            transfer.descriptor?.let { closeQuietly(it) }
        }
        closed.add(transactionId)
    }

    override fun isEntityClosed(transactionId: Int): Boolean =
        closed.contains(transactionId) || transfersOf(transactionId).any { it.state == STATE_CLOSED }

    private fun transfersOf(transactionId: Int): List<RemoteTransfer2> =
        incoming.values.filter { it.requestId == transactionId }

    private fun closeQuietly(descriptor: android.os.ParcelFileDescriptor) {
        try {
            descriptor.close()
        } catch (e: IOException) {
            UiLog.logErrorTagged(TAG, "close stream descriptor failed: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "StreamSocketImpl"
        /** RemoteTransfer2 starts in state 1: offered and not yet taken. */
        const val STATE_OPEN = 1
        const val STATE_CLOSED = 0
    }
}
